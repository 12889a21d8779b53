package com.elbenex.Seekware;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * Java bridge for the SeekIP native library.
 */
class SeekIP {

    static {
        // Load the shared library at class initialization.
        System.loadLibrary("Seekware");
    }

    // Set of possible features that can be 'get' or 'set'
    enum feature {
        ColorLut(7),
        TempUnits(50030),
        Emissivity(50010),
        EnhancedProcessing(900),
        RawImageFrameWidth(500),
        RawImageFrameHeight(501),
        RawImageFrameElementSizeInBytes(502),
        FilteredImageFrameWidth(503),
        FilteredImageFrameHeight(504),
        FilteredImageFrameElementSizeInBytes(505),
        ThermImageFrameWidth(506),
        ThermImageFrameHeight(507),
        ThermImageFrameElementSizeInBytes(508),
        ColorImageFrameWidth(509),
        ColorImageFrameHeight(510),
        ColorImageFrameElementSizeInBytes(511);

        private int index;

        feature(int index) {
            this.index = index;
        }

        // Method to return index
        public int index() {
            return index;
        }
    }

    /**
     * Initializes the SeekIP library.
     *
     * @param factoryCalibrationData ByteBuffer containing factory calibration data.
     * @param userCalibrationData    ByteBuffer containing user calibration data.
     * @param opCharData             ByteBuffer containing operating characteristics data.
     */
    static native int init(ByteBuffer factoryCalibrationData, ByteBuffer userCalibrationData, ByteBuffer opCharData);

    /**
     * Deinitializes the SeekIP library.
     *
     * @param ctx SeekIP context.
     */
    static native int deinit(long ctx);

    /**
     * Processes image data.
     *
     * @param seekipCtx     SeekIP context.
     * @param rawImgInfo    IntBuffer with raw image info.
     * @param frameInfo     IntBuffer with frame info.
     * @param rawImgData    ByteBuffer containing raw image data.
     * @param filteredImg   ByteBuffer for the filtered image.
     * @param colorImg      ByteBuffer for the color image.
     * @param thermFloatImg ByteBuffer for the thermal float image.
     * @param thermShortImg ByteBuffer for the thermal short image.
     */
    static native int process(long seekipCtx, IntBuffer rawImgInfo, IntBuffer frameInfo, ByteBuffer rawImgData, ByteBuffer filteredImg, ByteBuffer colorImg, ByteBuffer thermFloatImg, ByteBuffer thermShortImg);

    /**
     * Retrieves a feature value from the library.
     *
     * @param ctx      SeekIP context.
     * @param tag      Feature index.
     * @param value    ByteBuffer to store the feature value.
     * @param valueLen Length of the value buffer.
     */
    static native int getfeature(long ctx, int tag, ByteBuffer value, int valueLen);

    /**
     * Sets a feature value in the library.
     *
     * @param ctx      SeekIP context.
     * @param tag      Feature index.
     * @param value    ByteBuffer containing the value to set.
     * @param valueLen Length of the value buffer.
     */
    static native int setfeature(long ctx, int tag, ByteBuffer value, int valueLen);
}
