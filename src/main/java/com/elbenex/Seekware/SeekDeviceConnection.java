/*
 * Transport used by SeekDevice. Each call takes the owning device and, for reads, a byte array to
 * fill, and returns an int status.
 */
package com.elbenex.Seekware;

abstract class SeekDeviceConnection {
    abstract int Open(SeekDevice context);

    abstract int Close(SeekDevice context);

    abstract int GetOperatingCharacteristics(SeekDevice context, byte[] opChars);

    abstract int GetFactorySettings(SeekDevice context, byte[] factorySettings);

    abstract int GetFirmwareInfo(SeekDevice context, byte[] version);

    abstract int GetFrame(SeekDevice context, byte[] frame);
}
