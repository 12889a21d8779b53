package com.elbenex.Seekware;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

//!
//! \brief The SUBI class is a private class used by Seekware.
//!
class SUBI extends SeekDeviceConnection {
    static final int SUBI_SUCCESS = 0;
    /**
     * Every error code has its high bit set and is therefore negative. Callers that test for <0 or
     * <=0 treat these codes as failures.
     */
    static final int SUBI_ERROR_NO_BYTES_RECEIVED = 0xDFFFFFFF;
    static final int SUBI_ERROR_INVALID_BUFFER_SIZE = 0xDFFFFFFE;
    static final int SUBI_ERROR_INVALID_CONNECTION_HANDLE = 0xDFFFFFFD;
    static final int SUBI_ERROR_INVALID_PARAMTER = 0xDFFFFFFC;
    static final int SUBI_ERROR_CONTROL_TRANSFER_FAILED = 0xDFFFFFFB;
    static final int SUBI_ERROR_INVALID_SUBIDEVICE = 0xDFFFFFFA;
    static final int SUBI_ERROR_SUBIDEVICE_NO_INTERFACES_FOUND = 0xDFFFFFF9;
    static final int SUBI_ERROR_SUBIDEVICE_NO_CONTROL_ENDPOINT_FOUND = 0xDFFFFFF8;
    static final int SUBI_ERROR_SUBIDEVICE_NO_BULKIN_ENDPOINT_FOUND = 0xDFFFFFF7;
    static final int SUBI_ERROR_COMMUNICATION_CLAIM_INTERFACE_FAILED = 0xDFFFFFF6;
    static final int SUBI_ERROR_COMMUNICATION_OPEN_FAILED = 0xDFFFFFF5;
    static final int SUBI_ERROR_COMMUNICATION_NO_PERMISSIONS = 0xDFFFFFF4;

    private enum Firmware_Info {
        FIRMWARE_INFO_INDEX_FIRMWARE_INFO,             // 0
        FIRMWARE_INFO_INDEX_BOOTLOADER_INFO,           // 1
        FIRMWARE_INFO_INDEX_IMAGE_INFO,                // 2
        FIRMWARE_INFO_INDEX_IMAGE0_HEADER,             // 3
        FIRMWARE_INFO_INDEX_IMAGE1_HEADER,             // 4
        FIRMWARE_INFO_INDEX_IMAGE2_HEADER,             // 5
        FIRMWARE_INFO_INDEX_IMAGE0_VALID,              // 6
        FIRMWARE_INFO_INDEX_IMAGE1_VALID,              // 7
        FIRMWARE_INFO_INDEX_IMAGE2_VALID,              // 8
        FIRMWARE_INFO_INDEX_DIAGNOSTIC_RESULTS,        // 9
        FIRMWARE_INFO_INDEX_BOOTLOADER_DATA,           // 10
        FIRMWARE_INFO_INDEX_SYSTEM_TIME, 	           // 11
        FIRMWARE_INFO_INDEX_ERROR_COUNTS,              // 12
        FIRMWARE_INFO_INDEX_DEBUG_LOG_LENGTH,	       // 13
        FIRMWARE_INFO_INDEX_DEBUG_LOG, 	               // 14
        FIRMWARE_INFO_INDEX_TEST_COUNTER_STATS,        // 15
        FIRMWARE_INFO_INDEX_HARDWARE_REVISION, 	       // 16
        FIRMWARE_INFO_INDEX_USB_MODE,                  // 17
        FIRMWARE_INFO_INDEX_USB_MAX_BULK_PACKET,       // 18
        FIRMWARE_INFO_INDEX_FPA_REVISION,              // 19
        FIRMWARE_INFO_INDEX_FIRMWARE_DESCRIPTION,      // 20
        FIRMWARE_INFO_INDEX_OPERATING_CHARACTERISTICS, // 21
        FIRMWARE_INFO_INDEX_FIRMWARE_HW_TEST_DATA,     // 22
        FIRMWARE_INFO_INDEX_DEVICE_IDENTIFICATION,     // 23
        FIRMWARE_INFO_INDEX_LAST
    }

    static final int VENDOR_ID_SEEK = 10397;
    private static final int SUBI_REQUEST_TYPE = 65;

    static final int URB_SUBI_GET_ERROR_CODE = 0X35;

    // SET factory settings
    static final int URB_SUBI_SET_FACTORY_SETTINGS_FEATURES = 0X56;
    static final int URB_SUBI_SET_FACTORY_SETTINGS = 0X57;

    // GET factory settings
    static final int URB_SUBI_GET_FACTORY_SETTINGS = 0x58;

    static final int URB_SUBI_SET_FIRMWARE_INFO_FEATURES = 0x55;
    static final int URB_SUBI_TARGET_PLATFORM = 0x54;

    static final int URB_SUBI_COMPLETE_MEMORY_WRITE  = 0x51;
    static final int URB_SUBI_BEGIN_MEMORY_WRITE  = 0x52;
    static final int URB_SUBI_START_GET_IMAGE_TRANSFER = 0x53;
    static final int URB_SUBI_GET_FIRMWARE_INFO = 0x4E;
    static final int URB_SUBI_RESET_DEVICE = 0x59;
    static final int URB_SUBI_GET_FWOPCHAR = 0x5D;
    static final int URB_SUBI_UPLOAD_FIRMWARE_ROW_SIZE = 0x4F;
    static final int URB_SUBI_WRITE_MEMORY_DATA = 0x50;

    /* Calibration tables */
    static final int URB_SUBI_GET_VDAC_ARRAY = 0x4A;
    static final int URB_SUBI_SET_VDAC_ARRAY = 0x49;
    static final int URB_SUBI_SET_VDAC_ARRAY_OFFSET_AND_ITEMS = 0x48;
    static final int URB_SUBI_SET_RDAC_ARRAY_OFFSET_AND_ITEMS = 0x4B;
    static final int URB_SUBI_SET_RDAC_ARRAY = 0x4C;
    static final int URB_SUBI_GET_RDAC_ARRAY = 0x4D;

    /* Default command array */
    static final int URB_SUBI_SET_DEFAULT_COMMAND_ARRAY = 0x46;
    static final int URB_SUBI_SET_DEFAULT_COMMAND_ARRAY_SIZE = 0x45;
    static final int URB_SUBI_GET_DEFAULT_COMMAND_ARRAY = 0x47;

    /* Current command array */
    static final int URB_SUBI_SET_CURRENT_COMMAND_ARRAY = 0x43;
    static final int URB_SUBI_SET_CURRENT_COMMAND_ARRAY_SIZE = 0x42;
    static final int URB_SUBI_GET_CURRENT_COMMAND_ARRAY = 0x44;

    /* Data page access */
    static final int URB_SUBI_GET_DATA_PAGE = 0x41;
    static final int URB_SUBI_SET_DATA_PAGE = 0x40;

    /* Set Bitdata offset */
    static final int URB_SUBI_GET_BIT_DATA = 0x3B;
    static final int URB_SUBI_SET_BIT_DATA_OFFSET = 0x3A;

    /* Image processing mode */
    static final int URB_SUBI_GET_IMAGE_PROCESSING_MODE = 0x3F;
    static final int URB_SUBI_SET_IMAGE_PROCESSING_MODE = 0x3E;

    /* Operation mode */
    static final int URB_SUBI_GET_OPERATION_MODE = 0x3D;
    static final int URB_SUBI_SET_OPERATION_MODE = 0x3C;

    /* Shutter */
    static final int URB_SUBI_GET_SHUTTER_POLARITY = 0x39;
    static final int URB_SUBI_SET_SHUTTER_POLARITY = 0x38;
    static final int URB_SUBI_TOGGLE_SHUTTER = 0x37;

    /* Chip ID */
    static final int URB_SUBI_READ_CHIP_ID = 0x36;

    /**
     * Maximum bytes requested per bulk transfer in GetFrame. The value is chosen by the device's
     * column count.
     */
    private static int SUBI_FIRMWARE_IMAGE_BLOCK_324 = 13680;
    private static int SUBI_FIRMWARE_IMAGE_BLOCK_206 = 16224;
    /**
     * This is static, so setTimeout changes the timeout for every SUBI instance.
     */
    private static int timeoutInMiliseconds  = 5000;

    private static UsbManager usbManager;   // Usb manager is used in order to get details on the attached devices.
    private UsbDevice handle;				// The USB device to communicate with.
    private UsbDeviceConnection connection;	// The connection is opened with the device using the usbDevice.
    private UsbEndpoint bulkEndpoint;	    // Used by the producer thread to receive data from the sensor.

    SUBI(UsbManager usbManager, UsbDevice handle)
    {
        // usbManager is static, so the manager passed to the most recently constructed SUBI is
        // used by all instances.
        SUBI.usbManager = usbManager;
        this.handle = handle;
    }

    /**
     * Control reads in GetFactorySettings request at most this many bytes per call.
     */
    private static final short MAX_CONTROL_TRANSFER_SIZE = 64;
    private static int ControlTransfer_IN(UsbDeviceConnection connection,int request,byte[] data,int length, int offset)
    {
        int bytesSend = 0;	// Number of transferred bytes.
        int lastError = 0;	// Any errors will be stored in this variable.

        //
        // Transfer the data using a synchronous control transfer.
        //
        if(null != connection)
        {
            // 0xC1 is device-to-host, vendor request, interface recipient. The OUT helper uses
            // 0x41, which is host-to-device with the same type and recipient.
            bytesSend = connection.controlTransfer(0xC1, request, 0, 0, data, offset, length, timeoutInMiliseconds);
            // Zero bytes becomes SUBI_ERROR_NO_BYTES_RECEIVED. A negative result instead triggers
            // a query of the device's own error code, which is returned.
            if(bytesSend == 0)
            {
                lastError = SUBI_ERROR_NO_BYTES_RECEIVED;
            }
            else if(bytesSend < 0)
            {
                // Buffer receiving the device's last error code.
                byte[] lastErrorsBuffer = new byte[4];
                // Read the error code from the device.
                bytesSend = connection.controlTransfer(0xC1, URB_SUBI_GET_ERROR_CODE, 0, 0, lastErrorsBuffer, 0, lastErrorsBuffer.length, timeoutInMiliseconds);
                return deviceErrorCode(bytesSend, lastErrorsBuffer);
            }
        }
        else
        {
            lastError = SUBI_ERROR_INVALID_CONNECTION_HANDLE;
        }

        // The return value is the byte count on success, otherwise the error code.
        return lastError != 0? lastError : bytesSend;
    }

    private static int ControlTransfer_OUT(UsbDeviceConnection connection,int request,byte []data,int length, int offset)
    {
        int bytesSend = 0;	// Will contain the size of the transmitted data.
        int lastError = 0;	// Any errors will be stored into this variable.
        // Transfer the data using a synchronous control transfer.
        if(null != connection)
        {
            bytesSend = connection.controlTransfer(0x41, request, 0, 0, data, offset, length, timeoutInMiliseconds);
            // Unlike the IN helper, a zero-byte OUT transfer is also treated as a failure and the
            // device error code is read.
            if(bytesSend <= 0)
            {
                // Buffer receiving the device's last error code.
                byte[] lastErrorsBuffer = new byte[4];
                // Read the error code from the device.
                bytesSend = connection.controlTransfer(0xC1, URB_SUBI_GET_ERROR_CODE, 0, 0, lastErrorsBuffer, 0, lastErrorsBuffer.length, timeoutInMiliseconds);
                return deviceErrorCode(bytesSend, lastErrorsBuffer);
            }
        }
        else
        {
            lastError = SUBI_ERROR_INVALID_CONNECTION_HANDLE;
        }

        return lastError == 0? bytesSend:lastError;
    }

    // Builds the device error code (little-endian); always returns a negative value.
    private static int deviceErrorCode(int bytesRead, byte[] buffer)
    {
        int code = (buffer[0] & 0xFF) | ((buffer[1] & 0xFF) << 8) | ((buffer[2] & 0xFF) << 16) | ((buffer[3] & 0xFF) << 24);
        return (bytesRead <= 0 || code >= 0) ? SUBI_ERROR_CONTROL_TRANSFER_FAILED : code;
    }

    private void releaseAndCloseConnection()
    {
        for(int iterator = 0; iterator<handle.getInterfaceCount(); iterator++)
        {
            connection.releaseInterface(handle.getInterface(iterator));
        }
        connection.close();
    }

    private int SetFactorySettingsFeatures(SeekDevice device,short blockOffset, short rowsToRead, short blockLength)
    {

        // Little-endian, low byte first. blockLength is sent as a single byte, so only its low 8
        // bits reach the device.
        byte buffer[] = new byte[]
        {
                (byte)(blockOffset >> 0 ),
                (byte)(blockOffset >> 8 ),
                (byte)(rowsToRead >> 0 ),
                (byte)(rowsToRead>> 8 ),
                (byte)(blockLength)
        };

        return ControlTransfer_OUT(connection, URB_SUBI_SET_FACTORY_SETTINGS_FEATURES, buffer, buffer.length,0);
    }

    @Override
    int GetFactorySettings(SeekDevice device, byte[] data)
    {
        short offset = 0;
        int bytesReceived = 0;

        do
        {
            //
            // The factory settings are read in blocks of MAX_CONTROL_TRANSFER_SIZE bytes.
            //
            if (SetFactorySettingsFeatures(device, (short)0x20, (short)(offset / 2), (short)0) <= 0)
            {
                return -1;
            }
            bytesReceived = ControlTransfer_IN(connection, URB_SUBI_GET_FACTORY_SETTINGS, data, MAX_CONTROL_TRANSFER_SIZE, offset);
            if (bytesReceived<= 0)
            {
                return -1;
            }
            offset += bytesReceived;
        } while (offset < 5120 && bytesReceived !=0);

        // This returns the size of the last block, not the total number of bytes read.
        return bytesReceived;
    }

    @Override
    int GetOperatingCharacteristics(SeekDevice device, byte[] data)
    {
        // The record index (21) is sent as two little-endian bytes to select the record before
        // GET_FIRMWARE_INFO reads it.
        byte[] eepromAddress = new byte[]{(byte)(Firmware_Info.FIRMWARE_INFO_INDEX_OPERATING_CHARACTERISTICS.ordinal() >> 0),
                (byte)(Firmware_Info.FIRMWARE_INFO_INDEX_OPERATING_CHARACTERISTICS.ordinal() >> 8)};

        int errorOrTransferedBytes = ControlTransfer_OUT(connection,URB_SUBI_SET_FIRMWARE_INFO_FEATURES, eepromAddress, 2,0);
        if (errorOrTransferedBytes<0)
        {
            return errorOrTransferedBytes;
        }
        errorOrTransferedBytes = ControlTransfer_IN(connection, URB_SUBI_GET_FIRMWARE_INFO, data, data.length,0);
        if (errorOrTransferedBytes<0)
        {
            return errorOrTransferedBytes;
        }

        return errorOrTransferedBytes;
    }

    @Override
    int GetFirmwareInfo(SeekDevice device, byte[]  data)
    {
        return ControlTransfer_IN(connection, URB_SUBI_GET_FIRMWARE_INFO, data, data.length,0);
    }

    @Override
    int GetFrame(SeekDevice device, byte[] rawFrame)
    {
        //Trigger new image for a frame to be grabbed.
        byte[] byte_param = new byte[4];
        // The pixel count is sent as four little-endian bytes to start the image transfer.
        byte_param[0] = (byte)((device.rawFrameCols*device.rawFrameRows)       );
        byte_param[1] = (byte)((device.rawFrameCols*device.rawFrameRows) >> 8  );
        byte_param[2] = (byte)((device.rawFrameCols*device.rawFrameRows) >> 16 );
        byte_param[3] = (byte)((device.rawFrameCols*device.rawFrameRows) >> 24 );
        int errorOrTransferedBytes = ControlTransfer_OUT(connection, URB_SUBI_START_GET_IMAGE_TRANSFER, byte_param, byte_param.length, 0);
        if( errorOrTransferedBytes <=0 )
        {
            return errorOrTransferedBytes;
        }

        // This check runs after the device has already been told to start sending.
        if( rawFrame == null || rawFrame.length != (device.rawFrameCols*device.rawFrameRows) *2)
        {
            return Seekware.error.BPARAM.ordinal();
        }

        int bytesRead = 0;

        do
        {
            //Bulk transfer can be only up to: e.g. 13680 for the 324,  16224 for 206
            switch( device.rawFrameCols )
            {
                case 208:
                    // Each bulk read waits at most 250 ms and writes at bytesRead, so successive
                    // blocks are placed one after another in rawFrame.
                    errorOrTransferedBytes = connection.bulkTransfer(bulkEndpoint, rawFrame, bytesRead, SUBI_FIRMWARE_IMAGE_BLOCK_206, 250);
                    break;
                case 342 :
                    errorOrTransferedBytes = connection.bulkTransfer(bulkEndpoint, rawFrame, bytesRead, SUBI_FIRMWARE_IMAGE_BLOCK_324, 250);
                    break;
            }
            // The loop stops once a full frame of cols*rows*2 bytes has arrived or a bulk transfer
            // returns a negative value. The returned count can therefore be short of a full frame.
            if( errorOrTransferedBytes >= 0 )
            {
                bytesRead += errorOrTransferedBytes;
            }
        }while(bytesRead < device.rawFrameCols*device.rawFrameRows*2  && errorOrTransferedBytes >= 0);

        return bytesRead;
    }

    int SetOpMode(SeekDevice device, SeekDevice.OpMode opMode)
    {
        //Prepare the mode to be send
        byte[] mode = new byte[2];
        // The enum ordinal is sent as two little-endian bytes, so the OpMode declaration order
        // must match the device's mode codes.
        mode[0] = (byte)opMode.ordinal();
        mode[1] = (byte)(opMode.ordinal() >> 8);
        int errorOrTransferredBytes = ControlTransfer_OUT(connection, URB_SUBI_SET_OPERATION_MODE, mode, mode.length,0);

        return errorOrTransferredBytes;
    }

    //!
    //! \brief Opens the device for communication.
    //! \param device is the device whose factory settings and operating characteristics are filled.
    //! \return 0 on success, an error ordinal otherwise.
    //!
    @Override
    int Open(SeekDevice device)
    {
        //
        // Check the permission before we open the device.
        //
        if(usbManager.hasPermission(handle) == false)
            return Seekware.error.PERMERR.ordinal();

         // openDevice is only reached after the permission check succeeds.
         connection  = usbManager.openDevice(handle);
         if(connection == null)
             return Seekware.error.USBERR.ordinal();
        //
        // Short pause after opening the device.
        //
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        for(int iterator = 0; iterator<handle.getInterfaceCount(); iterator++)
        {
            //
            // Always claims interface 0.
            //
            if( connection.claimInterface( handle.getInterface(0), true) == false)
            {
                //
                // The interface could not be claimed, so close the connection.
                //
                connection.close();
                return Seekware.error.USBERR.ordinal();
            }
        }
        //Find endpoint on interface for bulk transfer
        UsbInterface usbInterface = handle.getInterface(0);
        for (int iterator=0; iterator<usbInterface.getEndpointCount(); iterator++){
            if(usbInterface.getEndpoint(iterator).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && usbInterface.getEndpoint(iterator).getDirection() == UsbConstants.USB_DIR_IN){
                // If several bulk IN endpoints exist, the last one found is the one used.
                bulkEndpoint = usbInterface.getEndpoint(iterator);
            }
        }
        //If bulk endpoint is null report connection error
        if(bulkEndpoint == null)
        {
            Log.e("Seekware", "Cannot find USB bulk endpoint");
            releaseAndCloseConnection();
            return Seekware.error.USBERR.ordinal();
        }

        //
        // Get information on the attached device using the device's endpoint.
        //
        byte[] factoryInfo = new byte[5120];
        // factoryInfo is 5120 bytes, matching the read limit in GetFactorySettings.
        // device.factorySettings must have room for all of it.
        if ( GetFactorySettings(device, factoryInfo) <= 0 )  {
            releaseAndCloseConnection();
            return Seekware.error.USBERR.ordinal();
        }

        //
        // The call to the factory settings was success.
        // We can now add the information to the device's factorySettings field for later.
        //
        device.factorySettings.put(factoryInfo, 0, factoryInfo.length);

        //
        // The operating characteristics are read into a 64-byte buffer.
        //
        byte[] operatingChars = new byte[64];
        // Any result of 0 or below is reported as a USB error. The 64 bytes are then copied into
        // device.opChars.
        if ( GetOperatingCharacteristics(device, operatingChars) <= 0 )  {
            releaseAndCloseConnection();
            return Seekware.error.USBERR.ordinal();
        }

        device.opChars.put(operatingChars, 0, operatingChars.length);
        return 0;
    }

    //!
    //! Closes communications with the device.
    //! \param device is the device to close.
    //! \return 0.
    //!
    @Override
    int Close(SeekDevice device)
    {
        //
        // Interrupt the frame collector thread and put the device into sleep mode.
        //

        // There is no collector thread when the device was never started.
        if(device.frameCollectorThread != null)
            device.frameCollectorThread.interrupt();
        // The collector thread is interrupted first, then the device is put to sleep, and only
        // after that are the interfaces released and the connection closed.
        SetOpMode(device, SeekDevice.OpMode.SLEEP);

        //
        // Release the interfaces.
        //
        for(int iterator = 0; iterator<handle.getInterfaceCount(); iterator++)
        {
            connection.releaseInterface(handle.getInterface(iterator));
        }

        //
        // Close the usb-port.
        //
        connection.close();

        return 0;
    }

    int getTimeout()
    {
        return timeoutInMiliseconds;
    }

    void setTimeout(int uiTimeoutInMiliseconds)
    {
        // The new value applies to later control transfers only. Bulk reads in GetFrame keep their
        // fixed 250 ms.
        timeoutInMiliseconds = uiTimeoutInMiliseconds;
    }
}
