package com.norriria.loanrepayment.goldloanoffer;

import android.os.Bundle;
import android.widget.TextView;

import com.kanjikodescb.mybank.R;
import com.norriria.helpers.BaseActivity;

// Step for gold loan top-up (J29): behaviour in its area's issue.
public class GL_TopUpOtpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        ((TextView) findViewById(R.id.plain_title)).setText(getTitle());
    }
}
