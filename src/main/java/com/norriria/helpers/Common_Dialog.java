/*
 * Shows a fixed layout with the values given to the constructor. It closes only by its button,
 * which dismisses the dialog and then calls the CallBack if one was given.
 */
package com.norriria.helpers;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.kanjikodescb.mybank.R;

/** A result dialog (icon, title, message, one button) that reports the button to its CallBack. */
public class Common_Dialog extends DialogFragment {

    public interface CallBack {
        void onDoneButtonClick();
    }

    private final int iconRes;
    private final String title;
    private final String message;
    private final String buttonText;
    private final CallBack callBack;

    public Common_Dialog(Context context, int iconRes, String title, String message, String buttonText, CallBack callBack) {
        this.iconRes = iconRes;
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        this.callBack = callBack;
        // The back key and outside touches do nothing, so the button is the only way out.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_commom, container, false);
        ((ImageView) v.findViewById(R.id.dialogIcon)).setImageResource(iconRes);
        TextView tvTitle = v.findViewById(R.id.dialogTitle);
        tvTitle.setText(title);
        // A null or empty title hides the title view rather than leaving a blank line.
        tvTitle.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        ((TextView) v.findViewById(R.id.dialogMessage)).setText(message);
        Button done = v.findViewById(R.id.btnDone);
        done.setText(buttonText);
        done.setOnClickListener(view -> {
            // Dismissed before the callback, so the callback may open another dialog or close the
            // screen.
            dismiss();
            if (callBack != null) {
                callBack.onDoneButtonClick();
            }
        });
        return v;
    }
}
