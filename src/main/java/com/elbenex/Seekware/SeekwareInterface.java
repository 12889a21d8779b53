package com.elbenex.Seekware;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/** Interface definition for the Seekware SDK */
interface SeekwareInterface {

    // Find all connected Seekware products
    Seekware.error Find(ArrayList<SeekDevice> devList);

    // Open a device returned by Find() for use by this object.
    Seekware.error Open(SeekDevice device);

    // Start thermal imaging
    Seekware.error Start(SeekDevice device);

    // Stop thermal imaging engine
    Seekware.error Stop(SeekDevice device);

    // Close this connection to the sensor.
    Seekware.error Close(SeekDevice device);

    // Programs a new camera firmware
    Seekware.error UploadFirmware(SeekDevice device, String path);

    // Get/Set a "feature" value
    Object GetFeature(SeekDevice device, Seekware.feature featureID);
    Seekware.error SetFeature(SeekDevice device, Seekware.feature featureID, Object value);

    // Get filtered, display and thermal frame data
    Seekware.error GetImage(SeekDevice device, Seekware.ImageBuffer Buffers);
    /**
     * The element counts are pixel counts, and each must equal the device's rows times columns for
     * that frame type.
     */
    Seekware.error GetDisplayImage(SeekDevice device, ByteBuffer imageFrame, int numberOfRgbElements);
    Seekware.error GetThermographyImage(SeekDevice device, ByteBuffer thermalImageFrame, int numberOfThermalElements);
}
