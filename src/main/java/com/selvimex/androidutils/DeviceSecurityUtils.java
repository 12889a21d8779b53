/*
 * Singleton wrapping device authentication checks. init must run first: it stores the application
 * context and creates the main-thread executor, BiometricManager and KeyguardManager used by the
 * other methods. checkBiometricExistence queries canAuthenticate and then shows the prompt,
 * reports success at once, or passes the error code to the listener. displayBiometricDialog builds
 * localized prompt text, has validateBiometricLock create a BiometricPrompt wired to the listener,
 * then starts authentication. checkPatternOrPinExistence reports whether a secure lock screen is
 * set.
 */
package com.selvimex.androidutils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.selvimex.androidutils.localization.LocalizationHelper;

import java.util.concurrent.Executor;

public class DeviceSecurityUtils {

    /**
     * Created eagerly; the state below lives on this one instance, so the latest init and prompt
     * apply to every caller.
     */
    private static DeviceSecurityUtils deviceSecurityUtils = new DeviceSecurityUtils();

    private DeviceSecurityUtils() {
    }

    public static DeviceSecurityUtils getInstance() {
        return deviceSecurityUtils;
    }

    public BiometricManager biometricManager;
    public KeyguardManager keyguardManager;
    /**
     * Rebuilt by validateBiometricLock on each displayBiometricDialog call, bound to that call's
     * activity and listener.
     */
    public BiometricPrompt biometricPrompt;
    Executor executor;

    /**
     * Holds the application, not the activity, so the singleton does not keep the activity alive.
     */
    Context context;

    public void init(FragmentActivity activity) {
        this.context = activity.getApplication();
        initBiometric(context);
        initKeyGaurd(context);
    }


    /**
     * Initialise the main executor and the biometric manager.
     *
     * @param context
     */

    public void initBiometric ( Context context ) {
        if (context != null) {
            // The parameter is only null-checked; the executor and manager are built from the
            // stored this.context, so init must have set it.
            this.executor = ContextCompat.getMainExecutor(this.context);
            this.biometricManager = BiometricManager.from(this.context);
        }
    }

    /**
     * Obtain the keyguard manager.
     *
     * @param context
     */

    public void initKeyGaurd(Context context){
        if(context != null){
            this.keyguardManager =
                    (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        }
    }

    /**
     * Check Biometric Authentication feature available.
     */
    public void checkBiometricExistence(FragmentActivity activity, boolean shouldBiometricBeApplied, DeviceSecurityListener securityListener) {
        if (activity != null && biometricManager != null) {
            // If the manager is unset nothing happens and no callback fires; codes other than the
            // four handled cases also produce no callback.
            switch (biometricManager.canAuthenticate()) {
                case BiometricManager.BIOMETRIC_SUCCESS:
                    /**
                     * The user can authenticate using a credential that satisfies
                     * security requirements of apps.
                     */
                    if (shouldBiometricBeApplied) {
                        Log.d("CC#", "The device can work with biometric authentication");
                        displayBiometricDialog(activity, securityListener);
                    } else {
                        Log.d("CC#", "The system defined security enabled for the application.");

                        // When biometrics are usable but not requested, success is reported at
                        // once with reason -1 and no message, the same values a successful prompt
                        // sends.
                        securityListener.onAuthenticationSuccess(true, -1, null);
                    }

                    break;
                case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                    /**
                     * The device doesn't have a biometric reader.
                     */
                    securityListener.onBiometricError(BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE);
                    break;
                case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                    /**
                     * The user can’t authenticate because the
                     * biometric sensor is currently unavailable.
                     * Try again later.
                     */
                    securityListener.onBiometricError(BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE);
                    break;
                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                    /**
                     * The user hasn’t associated any biometric credentials with their account.
                     */
                    Log.d("CC#", "The user hasn’t associated any biometric credentials in the device yet.");
                    // Each error case passes the BiometricManager code as the reason.
                    securityListener.onBiometricError(BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED);
                    break;
            }
        }
    }

    /**
     * Builds the prompt info shown to the user and starts the biometric authentication.
     *
     * @param activity
     */
    public void displayBiometricDialog(FragmentActivity activity, DeviceSecurityListener securityListener) {
        if (activity != null) {

            // Title and subtitle are looked up through LocalizationHelper with a key string and
            // the plain resource string. Allowing device credentials lets the user enter the PIN,
            // pattern or password instead of a biometric.
            BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(LocalizationHelper.getInstance().getLocaleString(context, context.getResources().getString(R.string.locale_fingerprint_login), context.getResources().getString(R.string.fingerprint_login), null))
                    .setSubtitle(LocalizationHelper.getInstance().getLocaleString(context, context.getResources().getString(R.string.locale_confirm_fingerprint_login), context.getResources().getString(R.string.confirm_fingerprint_login), null))
                    .setDeviceCredentialAllowed(true)
                    .build();
            // The prompt must exist before authenticate is called on it, and rebuilding it here
            // routes the callbacks to this call's listener.
            validateBiometricLock(activity, securityListener);
            biometricPrompt.authenticate(promptInfo);
        }
    }

    /**
     * Creates the biometric prompt whose AuthenticationCallback reports
     * the authentication result to the listener.
     *
     * @param activity
     */
    private void validateBiometricLock(FragmentActivity activity, DeviceSecurityListener securityListener) {
        if (activity != null && executor != null) {
            biometricPrompt = new BiometricPrompt(activity, executor, new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    // Errors, including cancellation by the user, arrive as success=false with the
                    // BiometricPrompt error code and message.
                    securityListener.onAuthenticationSuccess(false, errorCode, errString);
                    Log.d("CC# ", "error..!" + errString + " - " + errorCode);
                }

                @Override
                public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                    // Uses the same (true, -1, null) values as the path that skips the prompt.
                    securityListener.onAuthenticationSuccess(true, -1, null);
                    super.onAuthenticationSucceeded(result);
                    Log.d("CC# ", "success..!!!!!");
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    // Fires for a rejected attempt while the prompt stays open, so the listener
                    // can get several false results with reason -1 before a final one.
                    securityListener.onAuthenticationSuccess(false, -1, null);
                    Log.d("CC# ", "!!failed..:(");
                }
            });
        }
    }

    /**
     * Returns whether the user has configured a secure lock screen
     * (PIN, pattern or password).
     */
    public boolean checkPatternOrPinExistence() {
        boolean isUserHasPattern = false;
        // Returns false when init has not set the keyguard manager.
        if (keyguardManager != null) {
            // From API 23 isDeviceSecure checks for a PIN, pattern or password; older versions use
            // isKeyguardSecure, which also returns true when the SIM is locked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (keyguardManager.isDeviceSecure()) {
                    isUserHasPattern = true;
                }
            } else {
                if (keyguardManager.isKeyguardSecure()) {
                    isUserHasPattern = true;
                }
            }
        }
        return isUserHasPattern;
    }
}
