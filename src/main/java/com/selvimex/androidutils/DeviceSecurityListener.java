package com.selvimex.androidutils;

/**
 * Interface to perform actions on device security authentication listener.
 */
public interface DeviceSecurityListener {
    /**
     * reason is one of the BiometricManager error codes.
     */
    void onBiometricError(int reason);

    /**
     * On failure without an error, reason is -1 and msg is null.
     */
    void onAuthenticationSuccess(boolean isSuccess, int reason, CharSequence msg);
}
