/*
 * Shows the terms screen. Accept stores a flag and forwards to the home grid; Decline finishes
 * this activity and those below it in the task.
 */
package com.norriria.registration;

import android.content.Intent;
import android.os.Bundle;

import com.kanjikodescb.mybank.R;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.SecuredSharedPreference;
import com.talreria.mybank.HomePageGridActivity;

// First login's terms: accept clears "eula_fst_time" and opens the home with the extras
// Reg_mPinActivity gave; decline closes the app.
public class EulaCertificateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eula_certificate);
        setTitle(R.string.accept_terms_and_conditions);
        findViewById(R.id.btn_Accept).setOnClickListener(v -> {
            // The flag goes into the encrypted "extras" preferences, the same file where
            // Reg_OutsideUserActivity sets it true.
            new SecuredSharedPreference(this, "extras", MODE_PRIVATE).putSecuredBoolean("eula_fst_time", false);
            Intent home = new Intent(this, HomePageGridActivity.class);
            // Copies every extra this screen received onto the home intent.
            home.putExtras(getIntent());
            startActivity(home);
            // Finishing here keeps the terms screen out of the back stack behind home.
            finish();
        });
        findViewById(R.id.btn_Decline).setOnClickListener(v -> finishAffinity());
    }
}
