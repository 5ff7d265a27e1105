/*
 * Shows the shared plain screen layout and writes the activity's title into its title view, with
 * no other behaviour.
 */
package com.norriria.accountopening;

import android.os.Bundle;
import android.widget.TextView;

import com.kanjikodescb.mybank.R;
import com.norriria.helpers.BaseActivity;

public class LoanHomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        ((TextView) findViewById(R.id.plain_title)).setText(getTitle());
    }
}
