package com.norriria.settings;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.widget.TextView;

import com.kanjikodescb.mybank.R;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.FingerAuth;

/**
 * Step for mPIN reset by fingerprint: listens on FingerprintManager through FingerprintHandler,
 * which shows the outcome here and opens the reset (Setng_ChangemPinActivity, "MpinReset").
 */
public class FingerPrintValidationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger_print_validation);
        TextView textView = findViewById(R.id.textfingerprint);
        if (!FingerAuth.hasFingerprintSupport(this)) {
            textView.setText(R.string.you_should_add_atleast_1_fingerprint_to_use_this_feature);
            return;
        }
        textView.setText(R.string.touch_the_fingerprint_sensor);
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
        new FingerprintHandler(this).startAuth(fingerprintManager, null);
    }
}
