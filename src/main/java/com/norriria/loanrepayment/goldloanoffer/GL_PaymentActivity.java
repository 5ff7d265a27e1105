package com.norriria.loanrepayment.goldloanoffer;

import android.os.Bundle;
import android.widget.TextView;

import com.kanjikodescb.mybank.R;
import com.norriria.helpers.BaseActivity;

import java.util.HashMap;

// Step for gold loan opening (J28): behaviour in its area's issue.
public class GL_PaymentActivity extends BaseActivity {

    private static final HashMap<String, String> items = new HashMap<>();

    public static void updateItem(String key, String value) {
        items.put(key, value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        ((TextView) findViewById(R.id.plain_title)).setText(getTitle());
    }
}
