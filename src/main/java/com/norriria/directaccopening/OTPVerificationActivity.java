package com.norriria.directaccopening;

import android.os.Bundle;
import android.widget.TextView;

import com.kanjikodescb.mybank.R;
import com.norriria.helpers.BaseActivity;

// Step for term deposit opening and TDS exemption (J26, J27): behaviour in its area's issue.
public class OTPVerificationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        ((TextView) findViewById(R.id.plain_title)).setText(getTitle());
    }
}
