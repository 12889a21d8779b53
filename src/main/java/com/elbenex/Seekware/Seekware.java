package com.elbenex.Seekware;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Map;

/** Implementation of the Seekware SDK */
public class Seekware implements SeekwareInterface {
    // SDK versions
    public final byte version_major = 3;
    public final byte version_minor = 0;
    public final byte build_major = 0;
    public final byte build_minor = 0;
    // Native library versions
    public final byte lib_version_major = 2;
    public final byte lib_version_minor = 5;
    public final byte lib_build_major = 3;
    public final byte lib_build_minor = 11;

    // Seekware SDK Data structures and enums
    // Error codes
    public enum error {
        NONE,
        NOTOPENED,
        OPENEX,
        BPARAM,
        NOFRAME,
        GENERAL,
        USBERR,
        PERMERR,
        NOTIMPLEMENTED,
        SETONLY,
        GETONLY
    };
    // Features
    public enum feature {
        TIMEOUT,
        AUTOSHUTTER,
        COLOR_LUT,
        SMOOTHING,
        TEMP_UNITS,
        SPOT,
        MINMAX,
        EMISSIVITY,
        BACKGROUND,
        TEMP_DIODE_ROOM,
        TEMP_DIODE_SLOPE,
        TEMP_DIODE_OFFSET,
        GLOBAL_THERM_ADJUST,
        SCENE_THERM_ADJUST,
        ENVIRONMENT_THERM_ADJUST,
        SPECIFIC_THERM_ADJUST,
        TRANSIENT_CORRECTION_ENABLE,
        TRANSIENT_CORRECTION_PARAMS,
        THERMOGRAPHY_VERSION,
        OEM
    };
    // Color Palette Identifiers
    public enum colorLut {
        WHITE(1),
        BLACK(0x11),
        IRON(0x14),
        COOL(2),
        AMBER(9),
        INDIGO(10),
        TYRIAN(0x10),
        GLORY(8),
        ENVY(0x10),
        WHITE_NEW(100),
        BLACK_NEW(101),
        SPECTRA(102),
        PRISM(103),
        TYRIAN_NEW(104),
        AMBER_NEW(105),
        IRON_NEW(106),
        HI(107),
        HILO(108),
        USER0(40000),
        USER1(40001),
        USER2(40002),
        USER3(40003),
        USER4(40004),
        USER5(40005);

        private int value;
        private colorLut(int value)
        {
            this.value = value;
        }
        public int value()
        {
            return value;
        }
    };
    // Temperature Units
    public enum tempUnits {
        CELSIUS,
        FAHRENHEIT,
        KELVIN
    };

    public class UserLut {
        public int[] lutData;
        public int length;
        public int lutIndex;
    }

    public class MinMax {
        public float MinTemp;
        public float MaxTemp;
        public int MinTempX;
        public int MinTempY;
        public int MaxTempX;
        public int MaxTempY;
    }

    public class TransientAdjust {
        public float amplitude;
        public float decay;
    }

    public class GlobalThermAdjust {
        public float offset;
    }

    public class SceneThermAdjust {
        public float scene_temp;
        public float offset;
    }

    public class EnvironmentThermAdjust {
        public float environment_temp;
        public float offset;
    }

    public class SpecificThermAdjust {
        public float scene_temp;
        public float environment_temp;
        public float offset;
    }

    /**
     * ImageBuffer is a structure to hold pointers to image data. This is used
     * to pull images from the library. Each frame that is not null on request
     * is replaced by the corresponding frame from the image processor.
     */
    public static class ImageBuffer {
        /**
         * A block of memory to place filtered image data.
         */
        public ByteBuffer FilteredImageFrame;
        /**
         * Number of elements allocated to FilteredImageFrame.
         */
        public int FilteredImageNumElements;
        /**
         * Size of a single element of data in
         * <code>FilteredImageFrame</code>.
         */
        public int FilteredImageElementSizeInBytes;
        /**
         * A block of memory to place Thermography image data.
         */
        public ByteBuffer ThermImageFrame;
        /**
         * Number of elements allocated to ThermImageFrame.
         */
        public int ThermImageNumElements;
        /**
         * Size of a single element of data in
         * <code>ThermImageFrame</code>.
         * GetThermographyImage uses 2 bytes per element.
         */
        public int ThermImageElementSizeInBytes;
        /**
         * A block of memory to place color image data.
         */
        public ByteBuffer ColorImageFrame;
        /**
         * Number of elements allocated to ColorImageFrame.
         */
        public int ColorImageNumElements;
        /**
         * Size of a single element of data in
         * <code>ColorImageFrame</code>.
         * GetDisplayImage uses 4 bytes per element.
         */
        public int ColorImageElementSizeInBytes;
    };

    UsbManager usbManager;

    // image buffers used by GetDisplayImage and GetThermographyImage
    ImageBuffer getDisplayImageBuffer;
    ImageBuffer getThermographyImageBuffer;

    // Get/Set feature buffers. These are shared, so they are not thread safe.
    ByteBuffer SetFeatureBuffer;
    ByteBuffer GetFeatureBuffer;

    /**
     * Byte size of the buffer that receives the native SeekIP context handle, which is read back
     * as one 64-bit long.
     */
    static final short SEEKIP_CTX_SIZE = 8;
    /**
     * shouldExit and shouldStop are static, so they are shared by every Seekware instance and
     * every open device; stopping or closing one device also signals the threads of all the
     * others.
     */
    static volatile boolean shouldExit;
    static volatile boolean shouldStop;
    /**
     * STOPPED is an autoboxed Integer with the value 1, held as an Object.
     */
    static final Object STOPPED = 1;

    public Seekware(UsbManager usbManager) {
        this.usbManager = usbManager;

        // Create Get Image buffers. These are used as part of the device->Display/Thermography getImage methods.
        // This call just resets the buffer.
        getDisplayImageBuffer = new ImageBuffer();
        resetImageBuffer( getDisplayImageBuffer );
        getThermographyImageBuffer = new ImageBuffer();
        resetImageBuffer( getThermographyImageBuffer );

        // allocate the feature buffers
        SetFeatureBuffer = ByteBuffer.allocateDirect(64).order(ByteOrder.LITTLE_ENDIAN);
        GetFeatureBuffer = ByteBuffer.allocateDirect(64).order(ByteOrder.LITTLE_ENDIAN);

        // Not started
        shouldStop = true;
        shouldExit = false;
    }

    /**
     * Find method identifies all attached Seekware compatible thermal sensors and enumerates them
     * in devList. Only devices visible to the UsbManager are listed.
     *
     * @param devList ArrayList to enumerate available thermal sensor devices
     * @return Error
     */
    @Override
    public error Find(ArrayList<SeekDevice> devList) {
        if (devList == null) {
            return error.BPARAM;
        }

        // Sanitize the input.
        devList.clear();

        // Enumerate thermal devices into the vector
        for (Map.Entry<String, UsbDevice> entry : usbManager.getDeviceList().entrySet()) {
            // vendor id of the supported sensors
            if (entry.getValue().getVendorId() == 10397) {
                //TODO: support other connectivity methods besides SUBI
                devList.add(new SeekDevice(new SUBI(usbManager, entry.getValue())));
            }
        }
        //TODO: check the type of elements in the list for validity and return the appropriate error
        return error.NONE;
    }

    /**
     * Opens a given seekware device. Use Find() first to identify all of the available SeekDevices.
     *
     * @param device
     * @return Error
     */
    @Override
    public error Open(SeekDevice device) {
        error err = error.NONE;

        // Verify input parameter
        if (device == null) {
            return error.BPARAM;
        }

        if (device.isOpen) {
            return error.OPENEX;
        }

        // Open the device
        int connectionResult = device.seekDeviceConnection.Open(device);
        if (connectionResult != 0) {
            // A nonzero connection result is used directly as an index into error, so it must be
            // an ordinal of that enum; a value of 11 or more throws
            // ArrayIndexOutOfBoundsException.
            return error.values()[connectionResult];
        }

        // create the SeekIP context
        ByteBuffer seekipCtxBuffer = ByteBuffer.allocateDirect( SEEKIP_CTX_SIZE ).order( ByteOrder.LITTLE_ENDIAN);
        // If init fails, the connection opened above is closed and isOpen stays false, so a later
        // Open call will try to open the connection again.
        int seekipAllocResult = SeekIP.init(device.factorySettings, device.opChars, seekipCtxBuffer);
        if (seekipAllocResult != 0) {
            device.seekDeviceConnection.Close(device);
            return error.GENERAL;
        }
        // The context handle is read as a little-endian long from the start of the buffer that
        // SeekIP.init filled; the buffer's position is still 0 here, so getLong reads bytes 0 to 7
        // of the 8-byte allocation.
        device.seekip_ctx = seekipCtxBuffer.getLong();

        // perform post connection steps
        device.onOpen();

        // start the image processor
        device.imageProcessorThread = new Thread(device.imageProcessor);
        device.imageProcessorThread.start();
        // isOpen is set only after the processor thread has started, so GetFeature and GetImage
        // never see an open device without a running processor.
        device.isOpen = true;

        return err;
    }

    /**
     * Starts data acquisition from the sensor
     *
     * @param device
     * @return Error
     */
    @Override
    public error Start(SeekDevice device) {
        error err = error.NONE;
        if (device == null) {
            return error.BPARAM;
        }
        if (!device.isOpen) {
            // must be open to start
            return error.NOTOPENED;
        }
        if (device.isRunning) {
            // is already running
            return error.NONE;
        }

        // Start
        shouldStop = false;
        device.frameCollectorThread = new Thread(device.frameCollector);
        device.frameCollectorThread.start();
        device.isRunning = true;

        return err;
    }

    /**
     * Stops data acquisition from the sensor.
     *
     * @param device
     * @return Error
     */
    @Override
    public error Stop(SeekDevice device) {
        error err = error.NONE;
        if (device == null) {
            return error.BPARAM;
        }
        if (!device.isOpen) {
            // must be open to stop
            return error.NOTOPENED;
        }
        if (!device.isRunning) {
            // already stopped
            return error.NONE;
        }

        // Stop
        shouldStop = true;
        try {
            device.frameCollectorThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace(); //TODO: convert this to error return
        }
        device.isRunning = false;

        return err;
    }

    /**
     * Closes the device This will cause stop() to be automatically called, if
     * needed
     *
     * @return Error
     */
    @Override
    public error Close(SeekDevice device) {
        error err = error.NONE;
        if (device == null) {
            return error.BPARAM;
        }
        if (!device.isOpen) {
            // must be open to close
            return error.NOTOPENED;
        }

        // Stop
        Stop(device);

        // Stop the image processor
        shouldExit = true;
        device.imageProcessorThread.interrupt();
        try {
            device.imageProcessorThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace(); //TODO: convert this to error return
        }

        // Stop the thermography engine
        SeekIP.deinit( device.seekip_ctx );

        // close the platform specific connection
        device.seekDeviceConnection.Close(device);

        // Reset flags
        device.isOpen = false;
        // The static exit flag is cleared after the join, so a processor started later by Open for
        // any device is not told to exit at once.
        shouldExit = false;

        return err;
    }

    /**
     * Upload a firmware file to the sensor. Firmware upload is not supported
     * in this implementation.
     *
     * @return Error Error.NOTIMPLEMENTED
     */
    @Override
    public error UploadFirmware(SeekDevice device, String firmware) {
        return error.NOTIMPLEMENTED;
    }

    /**
     * GetFeature can be used to query the indicated feature from the device.
     * The following table indicates the type returned for each supported
     * feature. Other features return NOTIMPLEMENTED. <br>
     * <br>
     * <table summary="Feature types">
     * <thead>
     * <tr>
     * <th align="left" size="10">Feature</th>
     * <th align="left">Type</th>
     * <th align="left">Description</th>
     * </tr>
     * </thead>
     * <tr>
     * <td align="left">TIMEOUT</td>
     * <td align="left">Integer</td>
     * <td align="left">transmit timeout of a SUBI connection</td>
     * </tr>
     * <tr>
     * <td align="left">COLOR_LUT</td>
     * <td align="left">Integer</td>
     * <td align="left">palette value, see {@link com.elbenex.Seekware.Seekware.colorLut}</td>
     * </tr>
     * <tr>
     * <td align="left">SMOOTHING</td>
     * <td align="left">Boolean</td>
     * <td align="left">indicates if enhanced processing is enabled</td>
     * </tr>
     * <tr>
     * <td align="left">TEMP_UNITS</td>
     * <td align="left">Integer</td>
     * <td align="left">ordinal of {@link com.elbenex.Seekware.Seekware.tempUnits}</td>
     * </tr>
     * <tr>
     * <td align="left">SPOT</td>
     * <td align="left">spot meter temperature</td>
     * <td align="left">taken from the image processor</td>
     * </tr>
     * <tr>
     * <td align="left">MINMAX</td>
     * <td align="left">{@link com.elbenex.Seekware.Seekware.MinMax} structure</td>
     * <td align="left">Minimum and Maximum temperatures in current
     * frame and their locations</td>
     * </tr>
     * <tr>
     * <td align="left">EMISSIVITY</td>
     * <td align="left">Float</td>
     * <td align="left">Scene emissivity</td>
     * </tr>
     * </table>
     *
     * @param device
     * @param featureID
     * @return Error
     */
    @Override
    public Object/* error or actual feature type */ GetFeature(SeekDevice device, feature featureID) {
        error err = error.NONE;
        if (device == null) {
            return error.BPARAM;
        }
        if (!device.isOpen) {
            // must be open to get a feature
            return error.NOTOPENED;
        }

        // quick error check
        switch (featureID) {
            case TIMEOUT:
                if (device.seekDeviceConnection instanceof SUBI ) {
                    return ((SUBI) device.seekDeviceConnection).getTimeout();
                }
                break;
            case AUTOSHUTTER:
                return error.NOTIMPLEMENTED;
            case COLOR_LUT:
                // clear resets the position to 0, so the getInt below reads the 4 bytes that
                // getfeature wrote at the start of the buffer. The status returned by getfeature
                // is not checked.
                GetFeatureBuffer.clear();
                SeekIP.getfeature(device.seekip_ctx, SeekIP.feature.ColorLut.index(), GetFeatureBuffer, 4);
                return GetFeatureBuffer.getInt();
            case SMOOTHING:
                GetFeatureBuffer.clear();
                SeekIP.getfeature(device.seekip_ctx, SeekIP.feature.EnhancedProcessing.index(), GetFeatureBuffer, 4);
                // Any value other than 0 or 1 returns error.GENERAL instead of a Boolean, so
                // callers must check the type of the result.
                switch (GetFeatureBuffer.getInt()) {
                    case 0:
                        return false;
                    case 1:
                        return true;
                    default:
                        return error.GENERAL;
                }
            case TEMP_UNITS:
                GetFeatureBuffer.clear();
                SeekIP.getfeature(device.seekip_ctx, SeekIP.feature.TempUnits.index(), GetFeatureBuffer, 4);
                return GetFeatureBuffer.getInt();
            case SPOT:
                // SPOT and MINMAX read fields that the image processor thread writes, with no
                // lock, so the six MINMAX values may come from different frames.
                return device.imageProcessor.ThermSpotTemp;
            case MINMAX:
                MinMax minmax = new MinMax();
                minmax.MinTemp = device.imageProcessor.ThermMinTemperature;
                minmax.MaxTemp = device.imageProcessor.ThermMaxTemperature;
                minmax.MaxTempX = device.imageProcessor.ThermMaxTempX;
                minmax.MaxTempY = device.imageProcessor.ThermMaxTempY;
                minmax.MinTempX = device.imageProcessor.ThermMinTempX;
                minmax.MinTempY = device.imageProcessor.ThermMinTempY;
                return minmax;
            case EMISSIVITY:
                GetFeatureBuffer.clear();
                SeekIP.getfeature(device.seekip_ctx, SeekIP.feature.Emissivity.index(), GetFeatureBuffer, 4);
                return GetFeatureBuffer.getFloat();
            case BACKGROUND:
                return error.NOTIMPLEMENTED;
            case TEMP_DIODE_ROOM:
                return error.NOTIMPLEMENTED;
            case TEMP_DIODE_SLOPE:
                return error.NOTIMPLEMENTED;
            case TEMP_DIODE_OFFSET:
                return error.NOTIMPLEMENTED;
            case THERMOGRAPHY_VERSION:
                return error.NOTIMPLEMENTED;
            case GLOBAL_THERM_ADJUST:
                return error.NOTIMPLEMENTED;
            case SCENE_THERM_ADJUST:
                return error.NOTIMPLEMENTED;
            case ENVIRONMENT_THERM_ADJUST:
                return error.NOTIMPLEMENTED;
            case SPECIFIC_THERM_ADJUST:
                return error.NOTIMPLEMENTED;
            case OEM:
                return error.NOTIMPLEMENTED;
            default:
                break;
        }

        // This point is reached only for TIMEOUT on a connection that is not SUBI, and it returns
        // error.NONE rather than a value.
        return err;
    }

    /**
     * SetFeature can be used to set the value for the indicated feature in the
     * device. The following table indicates the type of parameter for each
     * supported feature. MINMAX and SPOT return GETONLY; the other
     * features listed in {@link com.elbenex.Seekware.Seekware.feature}
     * return NOTIMPLEMENTED or are ignored. <br>
     * <br>
     *
     * <table summary="Feature types">
     * <thead>
     * <tr>
     * <th align="left" size="10">Feature</th>
     * <th align="left">Type</th>
     * <th align="left">Description</th>
     * </tr>
     * </thead>
     * <tr>
     * <td align="left">TIMEOUT</td>
     * <td align="left">Integer</td>
     * <td align="left">transmit timeout of a SUBI connection</td>
     * </tr>
     * <tr>
     * <td align="left">COLOR_LUT</td>
     * <td align="left">{@link com.elbenex.Seekware.Seekware.colorLut}</td>
     * <td align="left">palette to apply</td>
     * </tr>
     * <tr>
     * <td align="left">SMOOTHING</td>
     * <td align="left">Boolean</td>
     * <td align="left">enables or disables enhanced processing</td>
     * </tr>
     * <tr>
     * <td align="left">TEMP_UNITS</td>
     * <td align="left">{@link com.elbenex.Seekware.Seekware.tempUnits}</td>
     * <td align="left">units used in Thermography frames</td>
     * </tr>
     * <tr>
     * <td align="left">EMISSIVITY</td>
     * <td align="left">Float</td>
     * <td align="left">Scene emissivity.</td>
     * </tr>
     * </table>
     *
     * @param device
     * @param featureID
     * @param value
     * @return Error
     */
    @Override
    public error SetFeature(SeekDevice device, feature featureID, Object value) {
        error err = error.NONE;
        // A null value is rejected before the feature is checked, so MINMAX and SPOT report BPARAM
        // rather than GETONLY when value is null.
        if (device == null || value == null) {
            // pointers must not be null
            return error.BPARAM;
        }
        if (!device.isOpen) {
            // must be open set a feature
            return error.NOTOPENED;
        }

        int status = 0;

        // quick error check
        switch (featureID) {
            case TIMEOUT:
                if (!(value instanceof Integer)) {
                    return error.BPARAM;
                }
                if (device.seekDeviceConnection instanceof SUBI ) {
                    ((SUBI) device.seekDeviceConnection).setTimeout((int) value);
                }
                break;
            case AUTOSHUTTER:
                return error.NOTIMPLEMENTED;
            case COLOR_LUT:
                if (!(value instanceof colorLut)) {
                    return error.BPARAM;
                }
                SetFeatureBuffer.clear();
                // The palette's numeric code is sent, not its ordinal. TYRIAN and ENVY both map to
                // 0x10.
                SetFeatureBuffer.putInt(((colorLut)value).value());
                // flip sets the limit to 4, the single int just written, and the position back to
                // 0 before the buffer is handed to SeekIP.
                SetFeatureBuffer.flip();
                status = SeekIP.setfeature(device.seekip_ctx, SeekIP.feature.ColorLut.index(), SetFeatureBuffer, 4);
                break;
            case SMOOTHING:
                // bool *
                if (!(value instanceof Boolean)) {
                    return error.BPARAM;
                }
                SetFeatureBuffer.clear();
                if ((boolean) value) {
                    SetFeatureBuffer.putInt(1);
                } else {
                    SetFeatureBuffer.putInt(0);
                }
                SetFeatureBuffer.flip();
                status = SeekIP.setfeature(device.seekip_ctx, SeekIP.feature.EnhancedProcessing.index(), SetFeatureBuffer, 4);
                break;
            case TEMP_UNITS:
                // passed to SeekIP as the tempUnits ordinal
                if (!(value instanceof tempUnits)) {
                    return error.BPARAM;
                }
                SetFeatureBuffer.clear();
                // The units are sent as the enum ordinal, so CELSIUS, FAHRENHEIT and KELVIN become
                // 0, 1 and 2; reordering tempUnits changes what SeekIP receives.
                SetFeatureBuffer.putInt(((tempUnits)value).ordinal());
                SetFeatureBuffer.flip();
                status = SeekIP.setfeature(device.seekip_ctx, SeekIP.feature.TempUnits.index(), SetFeatureBuffer, 4);
                break;

            case EMISSIVITY:
                if (!(value instanceof Float)) {
                    return error.BPARAM;
                }
                SetFeatureBuffer.clear();
                SetFeatureBuffer.putFloat((float) value);
                SetFeatureBuffer.flip();
                status = SeekIP.setfeature(device.seekip_ctx, SeekIP.feature.Emissivity.index(), SetFeatureBuffer, 4);
                break;
            case BACKGROUND:
                return error.NOTIMPLEMENTED;
            case TEMP_DIODE_ROOM:
                return error.NOTIMPLEMENTED;
            case TEMP_DIODE_SLOPE:
                return error.NOTIMPLEMENTED;
            case TEMP_DIODE_OFFSET:
                return error.NOTIMPLEMENTED;
            case GLOBAL_THERM_ADJUST:
                return error.NOTIMPLEMENTED;
            case SCENE_THERM_ADJUST:
                return error.NOTIMPLEMENTED;
            case ENVIRONMENT_THERM_ADJUST:
                return error.NOTIMPLEMENTED;
            case SPECIFIC_THERM_ADJUST:
                return error.NOTIMPLEMENTED;
            case OEM:
                return error.NOTIMPLEMENTED;
            case MINMAX:
                return error.GETONLY;
            case SPOT:
                return error.GETONLY;
            case THERMOGRAPHY_VERSION:
                return error.NOTIMPLEMENTED;
            default:
                break;
        }

        // Only a nonzero SeekIP status is turned into GENERAL. TIMEOUT on a connection that is not
        // SUBI returns NONE without changing anything.
        if( status != 0 ) {
            err = error.GENERAL;
        }

        return err;
    }

    /**
     * GetImage retrieves data from the Seekware library. This can be Filtered
     * data, color mapped display data, or Thermography data.
     *
     * @param device
     * @param buffers
     * @return Error
     */
    @Override
    public error GetImage(SeekDevice device, ImageBuffer buffers) {
        error err = error.NONE;
        if (device == null || buffers == null) {
            // pointers must not be null
            return error.BPARAM;
        }
        if (!device.isOpen) {
            // must be open to get a frame
            return error.NOTOPENED;
        }

        // put on the queue
        try {
            // The request and reply are paired only by queue order, so concurrent GetImage calls
            // on one device may receive each other's results.
            device.imageProcessor.RequestQueue.put(buffers);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return error.NOFRAME; //TODO: detail the exception scenario
        }

        // and wait for the processed result
        ImageBuffer outList = null;
        try {
            outList = device.imageProcessor.ReadyQueue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return error.NOFRAME; //TODO: detail the exception scenario
        }

        // confirm output, update inputs
        if (buffers.FilteredImageFrame != null) {
            if (outList.FilteredImageFrame == null) {
                return error.NOFRAME;
            }
            // The caller's field is replaced with the reference the processor returned, which may
            // be a different buffer from the one passed in.
            buffers.FilteredImageFrame = outList.FilteredImageFrame;
        }
        if (buffers.ThermImageFrame != null) {
            if (outList.ThermImageFrame == null) {
                return error.NOFRAME;
            }
            buffers.ThermImageFrame = outList.ThermImageFrame;
        }
        if (buffers.ColorImageFrame != null) {
            if (outList.ColorImageFrame == null) {
                return error.NOFRAME;
            }
            buffers.ColorImageFrame = outList.ColorImageFrame;
        }

        return err;
    }

    /**
     * Convenience Helper function. Calls getImage() internally.
     */
    @Override
    public error GetDisplayImage(SeekDevice device, ByteBuffer img, int size) {
        if (device == null || img == null) {
            // pointers must not be null
            return error.BPARAM;
        }
        if (!device.isOpen) {
            // must be open to get a frame
            return error.NOTOPENED;
        }
        // size is a pixel count, not a byte count; at 4 bytes per pixel, a 240x320 color frame
        // needs size 76800 and an image buffer of 307200 bytes.
        if (size != (device.colorFrameRows * device.colorFrameCols)) {
            return error.BPARAM;
        }

        // This ImageBuffer is shared across calls and instances of the same object, so concurrent
        // GetDisplayImage calls overwrite each other's fields. Its filtered and thermal frames
        // stay null, so only the color frame is requested.
        ImageBuffer buf = getDisplayImageBuffer;
        buf.ColorImageFrame = img;
        buf.ColorImageNumElements = size;
        buf.ColorImageElementSizeInBytes = 4; // bytes per color pixel
        return GetImage(device, buf);
    }

    /**
     * Convenience Helper function. Calls getImage() internally.
     */
    @Override
    public error GetThermographyImage(SeekDevice device, ByteBuffer img, int size) {
        if (device == null || img == null) {
            // pointers must not be null
            return error.BPARAM;
        }
        if (!device.isOpen) {
            // must be open to get a frame
            return error.NOTOPENED;
        }
        // At 2 bytes per pixel, a 240x320 thermal frame gives size 76800 and needs 153600 bytes of
        // buffer.
        if (size != (device.thermFrameCols * device.thermFrameRows)) {
            return error.BPARAM;
        }

        ImageBuffer buf = getThermographyImageBuffer;
        buf.ThermImageFrame = img; // update buf
        buf.ThermImageNumElements = size; // update buf
        buf.ThermImageElementSizeInBytes = 2; // bytes per thermography pixel
        return GetImage(device, buf);
    }

    // helpers

    private void resetImageBuffer( ImageBuffer buf ) {
        buf.FilteredImageFrame = null;
        buf.FilteredImageNumElements = 0;
        buf.FilteredImageElementSizeInBytes = 0;
        buf.ThermImageFrame = null;
        buf.ThermImageNumElements = 0;
        buf.ThermImageElementSizeInBytes = 0;
        buf.ColorImageFrame = null;
        buf.ColorImageNumElements = 0;
        buf.ColorImageElementSizeInBytes = 0;
    }
}
