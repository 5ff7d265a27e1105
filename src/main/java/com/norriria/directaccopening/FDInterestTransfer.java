package com.norriria.directaccopening;

import android.os.Bundle;
import android.widget.TextView;

import com.kanjikodescb.mybank.R;
import com.norriria.helpers.BaseActivity;

// Step for term deposit opening (J26): behaviour in its area's issue.
public class FDInterestTransfer extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        ((TextView) findViewById(R.id.plain_title)).setText(getTitle());
    }
}
