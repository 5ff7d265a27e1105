package com.norriria.AppIntegrity;

import android.content.Context;

/**
 * Stand-in for the Play Integrity device check (Google Play services, not available here). It
 * never reports a pass: every request answers with a failure (code -1, "API not available"),
 * on which the caller shows its device-check error.
 */
public class AttestationCallPlayIntegrity {

    public interface ResultCallback {
        Object invoke(ResponseType responseType);
    }

    public void playIntegrityRequest(Context context, ResultCallback callback) {
        callback.invoke(new ResponseType.Failure(
                new IllegalStateException("Play Integrity is not available on this device"), -1, ""));
    }
}
