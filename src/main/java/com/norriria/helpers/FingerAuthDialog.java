/*
 * Configured by chained setters, then show builds the dialog and starts a FingerAuth session with
 * the stored limit. The session's results are mapped onto the dialog. Success and final error
 * close it before telling the caller's listener. A single rejection shows "try again" and keeps
 * listening. Each dismissal, by any path, stops the session.
 */
package com.norriria.helpers;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.kanjikodescb.mybank.R;

/** Asks for a fingerprint in a dialog and passes the outcome to its OnFingerAuthListener. */
public class FingerAuthDialog {
    private final Context context;
    private final String name;
    private String title = "";
    private boolean cancelable = true;
    /**
     * Three rejections are allowed unless setMaxFailedCount changes it.
     */
    private int maxFailedCount = 3;
    private FingerAuth.OnFingerAuthListener listener;
    private FingerAuth fingerAuth;

    public FingerAuthDialog(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public FingerAuthDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public FingerAuthDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public FingerAuthDialog setMaxFailedCount(int maxFailedCount) {
        this.maxFailedCount = maxFailedCount;
        return this;
    }

    public FingerAuthDialog setOnFingerAuthListener(FingerAuth.OnFingerAuthListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fingerauth_dialog_content);
        dialog.setCancelable(cancelable);
        TextView tvTitle = dialog.findViewById(R.id.dialogTitle);
        // Falls back to the name when no title was set or it is empty.
        tvTitle.setText(title == null || title.isEmpty() ? name : title);
        final TextView status = dialog.findViewById(R.id.fingerauth_dialog_status);
        status.setText(R.string.touch_the_fingerprint_sensor);
        Button cancel = dialog.findViewById(R.id.btnCancel);
        // Cancel gives the listener no callback, as the cancel error it causes is ignored by
        // FingerAuth.
        cancel.setOnClickListener(v -> dialog.dismiss());
        // Set before fingerAuth is assigned below, but the dialog can be dismissed only after
        // show, when the field is already set.
        dialog.setOnDismissListener(d -> fingerAuth.stop());

        fingerAuth = new FingerAuth(context);
        // Listening starts before the dialog appears, with the limit read at this moment.
        fingerAuth.start(maxFailedCount, new FingerAuth.OnFingerAuthListener() {
            @Override
            public void onSuccess() {
                dialog.dismiss();
                if (listener != null) listener.onSuccess();
            }

            @Override
            public void onFailure() {
                // Only the status text changes; the session keeps listening for another finger.
                status.setText(R.string.sorry_try_again);
                if (listener != null) listener.onFailure();
            }

            @Override
            public void onError() {
                // FingerAuth has already stopped by now, and the stop run again on dismiss does
                // nothing.
                dialog.dismiss();
                if (listener != null) listener.onError();
            }
        });
        dialog.show();
    }
}
