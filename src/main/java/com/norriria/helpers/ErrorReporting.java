package com.norriria.helpers;

import android.util.Log;

/**
 * Records an error with the screen and user it happened to. It never throws, so callers can use
 * it inside any catch block.
 */
public class ErrorReporting {
    private static final String TAG = "ErrorReporting";

    public static void reportError(Throwable error, String className, String user) {
        reportError(error, className, user, null);
    }

    public static void reportError(Throwable error, String className, String user, String details) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(className).append(" (user: ").append(user).append(")");
            if (details != null) {
                sb.append(": ").append(details);
            }
            Log.e(TAG, sb.toString(), error);
        } catch (Throwable ignored) {
            // reporting must never disturb the caller
        }
    }
}
