/*
 * Holds one listening session, tied to a CancellationSignal. start ends any earlier session,
 * resets the failure count and begins a new one. stop cancels the current session. Rejections are
 * counted per session. The cancellation error that stop itself causes is ignored, so the listener
 * is not told twice.
 */
package com.norriria.helpers;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Fingerprint authentication through FingerprintManager. Each rejected finger is reported by
 * onFailure; when the allowed number of failures is used up, or the sensor reports an error,
 * listening stops and onError is reported.
 */
@SuppressWarnings("deprecation")
public class FingerAuth {

    public interface OnFingerAuthListener {
        void onSuccess();

        void onFailure();

        void onError();
    }

    private final FingerprintManager manager;
    private CancellationSignal cancellationSignal;
    /**
     * Rejections in the current session; reset by each start.
     */
    private int failedCount;

    public FingerAuth(Context context) {
        manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /** True when the device has a fingerprint sensor and at least one enrolled finger. */
    public static boolean hasFingerprintSupport(Context context) {
        try {
            FingerprintManager fm = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            return fm != null && fm.isHardwareDetected() && fm.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            // Returns false instead of throwing when the system refuses the call with a
            // SecurityException.
            return false;
        }
    }

    public void start(final int maxFailedCount, final OnFingerAuthListener listener) {
        // Ends a session already running, so only one is ever active.
        stop();
        failedCount = 0;
        cancellationSignal = new CancellationSignal();
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                listener.onSuccess();
            }

            @Override
            public void onAuthenticationFailed() {
                failedCount++;
                listener.onFailure();
                // For example, with a limit of 3, the third rejection gives onFailure and then
                // onError; a limit of 0 or less stops at the first rejection.
                if (failedCount >= maxFailedCount) {
                    stop();
                    listener.onError();
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // A cancel through stop comes back as FINGERPRINT_ERROR_CANCELED; it is skipped,
                // because onError was already sent or the caller asked for the stop.
                if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    listener.onError();
                }
            }
        }, null);
    }

    public void stop() {
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
        }
        // Cleared, so a second stop, or one before any start, does nothing.
        cancellationSignal = null;
    }
}
