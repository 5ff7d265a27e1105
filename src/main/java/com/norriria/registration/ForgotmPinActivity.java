/*
 * Collects mobile, account part and date of birth and checks them locally. It then posts them with
 * the app key and device id on a background task. The server's message is shown as a toast, and
 * the screen closes only when the status is true.
 */
package com.norriria.registration;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.kanjikodescb.mybank.R;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.ErrorReporting;
import com.norriria.helpers.HelperFunctions;
import com.norriria.helpers.Utility;
import com.norriria.webservices.JsonParser;

import org.json.JSONObject;

/**
 * Forgotten mPIN (opened from Reg_mPinActivity): registered mobile, last digits of an account and
 * date of birth go to /passbook/forgotPIN/ through JsonParser.ForgotPin; the bank sends a new mPIN
 * by SMS and this screen closes back to the mPIN screen.
 */
public class ForgotmPinActivity extends BaseActivity {

    EditText mobileInput, acPartInput, dobInput;
    HelperFunctions helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotmpin);
        shouldTrackInactivity = false;
        helper = new HelperFunctions(this);
        mobileInput = findViewById(R.id.forgot_pin_mobile);
        acPartInput = findViewById(R.id.forgot_pin_acno);
        dobInput = findViewById(R.id.forgot_pin_dob);
        // A picker fills the date in dd/MM/yyyy form, and that text is sent as it appears.
        dobInput.setOnClickListener(v -> Utility.getDatePicker(this, dobInput, "dd/MM/yyyy"));
        findViewById(R.id.forgot_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.forgot_submit).setOnClickListener(v -> {
            String mobile = mobileInput.getText().toString().trim();
            String acPart = acPartInput.getText().toString().trim();
            String dob = dobInput.getText().toString().trim();
            // A blank field is reported first, so a blank mobile gets the fill-all message rather
            // than the mobile one.
            if (mobile.isEmpty() || acPart.isEmpty() || dob.isEmpty()) {
                Toast.makeText(this, R.string.please_fill_all_fields, Toast.LENGTH_LONG).show();
            } else if (mobile.length() < 10) {
                Toast.makeText(this, R.string.please_enter_valid_mobile_number, Toast.LENGTH_LONG).show();
            } else {
                // ForgotPin receives the array in this order: URL, app key, device UUID, mobile,
                // account part, date of birth.
                new SendPin().execute(getString(R.string.ip) + "/passbook/forgotPIN/", getString(R.string.appKey),
                        helper.getUUID(), mobile, acPart, dob);
            }
        });
    }

    private class SendPin extends AsyncTask<String, Void, String> {
        private final ProgressDialog dialog = new ProgressDialog(ForgotmPinActivity.this, R.style.CustomDialog);

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.sending_mpin));
            // The user cannot dismiss the dialog while the request runs.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return new JsonParser(ForgotmPinActivity.this).ForgotPin(params);
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            try {
                // A result that is not a JSON object, or lacks message or status, throws into the
                // catch below.
                JSONObject json = new JSONObject(result);
                Toast.makeText(ForgotmPinActivity.this, json.getString("message"), Toast.LENGTH_LONG).show();
                // Any status other than "true" (case ignored) keeps the form open for another try.
                if (json.getString("status").equalsIgnoreCase("true"))
                    finish();
            } catch (Exception e) {
                // The failure is reported with the stored customer name, and the user sees a
                // generic message.
                ErrorReporting.reportError(e, getClass().getName(), helper.getCustomerName());
                Toast.makeText(ForgotmPinActivity.this, R.string.please_contact_administrator, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
