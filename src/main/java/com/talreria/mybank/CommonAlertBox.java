package com.talreria.mybank;

import android.app.Activity;
import android.app.AlertDialog;

/** Shows a notice with a title, a message and an OK button as soon as it is made. */
public class CommonAlertBox {

    public CommonAlertBox(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
