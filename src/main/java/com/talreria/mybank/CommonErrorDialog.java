package com.talreria.mybank;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.kanjikodescb.mybank.R;

/** An error with a title, a message and an OK button that closes it. */
public class CommonErrorDialog extends Dialog {
    private final String title;
    private final String message;

    public CommonErrorDialog(Activity activity, String title, String message) {
        super(activity);
        this.title = title;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_error_dialog);
        ((TextView) findViewById(R.id.dialogTitle)).setText(title);
        ((TextView) findViewById(R.id.dialogMessage)).setText(message);
        Button ok = findViewById(R.id.btnOk);
        ok.setOnClickListener(v -> dismiss());
    }
}
