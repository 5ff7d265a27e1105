/*
 * Validates four fields and posts them, with the device id, app key and a phone-or-tablet label,
 * on a background task. A true status resets the stored local registration state and then offers
 * the mPIN screen. Any other status only shows the server's message and leaves the form filled.
 */
package com.norriria.registration;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import com.kanjikodescb.mybank.R;
import com.norriria.DB.DatabaseHelper;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.ErrorReporting;
import com.norriria.helpers.HelperFunctions;
import com.norriria.helpers.SecuredSharedPreference;
import com.norriria.webservices.JsonParser;

import org.json.JSONObject;

/**
 * Registration of a person who is not the bank's customer (Reg_OptionsActivity's "New customer"):
 * name, mobile and e-mail go to /passbook/register-outsider/ through JsonParser.newCustomerREgistration;
 * the bank sends an mPIN by SMS and the mPIN screen opens, as after RegistrationActivity.
 */
public class Reg_OutsideUserActivity extends BaseActivity {

    EditText firstNameInput, lastNameInput, mobileInput, emailInput;
    HelperFunctions helper;
    /**
     * Set once in onCreate. It stays null if the WebView lookup throws, and it is then passed on
     * as null.
     */
    String devType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg__outside_user);
        shouldTrackInactivity = false;
        helper = new HelperFunctions(this);
        firstNameInput = findViewById(R.id.edit_firstName);
        lastNameInput = findViewById(R.id.edit_lastName);
        mobileInput = findViewById(R.id.edit_mobileNo);
        emailInput = findViewById(R.id.edit_email);
        try {
            // The label comes from the WebView's default user agent: one containing "Mobile"
            // counts as a phone, and any other as a tablet.
            devType = new WebView(this).getSettings().getUserAgentString().contains("Mobile") ? "Android Phone" : "Android Tablet";
        } catch (Exception e) {
            ErrorReporting.reportError(e, getClass().getName(), helper.getCustomerName());
            Toast.makeText(this, R.string.oop_internal_error, Toast.LENGTH_SHORT).show();
        }
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            String firstName = firstNameInput.getText().toString().trim();
            String lastName = lastNameInput.getText().toString().trim();
            String mobile = mobileInput.getText().toString().trim();
            String email = emailInput.getText().toString().trim();
            // All four fields are trimmed, and a blank one is reported before the mobile format is
            // checked.
            if (firstName.isEmpty() || lastName.isEmpty() || mobile.isEmpty() || email.isEmpty()) {
                Toast.makeText(this, R.string.please_fill_all_fields, Toast.LENGTH_LONG).show();
            } else if (!mobile.matches("\\d{10}")) {
                Toast.makeText(this, R.string.please_enter_valid_mobile_number, Toast.LENGTH_LONG).show();
            } else {
                // newCustomerREgistration gets this order: URL, device UUID, app key, first name,
                // last name, mobile, device label, e-mail. Device UUID and app key are in the
                // reverse order of the forgot-mPIN call.
                new Register().execute(getString(R.string.ip) + "/passbook/register-outsider/", helper.getUUID(),
                        getString(R.string.appKey), firstName, lastName, mobile, devType, email);
            }
        });
    }

    private class Register extends AsyncTask<String, Void, String> {
        private final ProgressDialog dialog = new ProgressDialog(Reg_OutsideUserActivity.this, R.style.CustomDialog);

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.registering));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return new JsonParser(Reg_OutsideUserActivity.this).newCustomerREgistration(params);
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            try {
                JSONObject json = new JSONObject(result);
                // Any status other than "true" (case ignored) shows the message and stops before
                // any local state is touched.
                if (!json.getString("status").equalsIgnoreCase("true")) {
                    Toast.makeText(Reg_OutsideUserActivity.this, json.getString("message"), Toast.LENGTH_LONG).show();
                    return;
                }
                // What RegistrationActivity keeps after a registration: no key rows (a non-customer
                // has no account), the e-mail, the first-login flags and mPin "0".
                new DatabaseHelper(Reg_OutsideUserActivity.this).deletetblEnckeyTables();
                // The e-mail is read again from the field when the reply arrives, not captured at
                // submit.
                new SecuredSharedPreference(Reg_OutsideUserActivity.this, "CustomerName", Context.MODE_PRIVATE)
                        .putSecuredString("email", emailInput.getText().toString().trim());
                SecuredSharedPreference extras = new SecuredSharedPreference(Reg_OutsideUserActivity.this, "extras", Context.MODE_PRIVATE);
                // All three first-time flags go into the encrypted "extras" file, and
                // EulaCertificateActivity clears eula_fst_time on accept.
                extras.putSecuredBoolean("firsttime", true);
                extras.putSecuredBoolean("eula_fst_time", true);
                extras.putSecuredBoolean("permission_first_time", true);
                new SecuredSharedPreference(Reg_OutsideUserActivity.this, "mPin", Context.MODE_PRIVATE).putSecuredString("mPin", "0");
                // Not cancelable, so OK is the only way on from this dialog.
                new AlertDialog.Builder(Reg_OutsideUserActivity.this)
                        .setMessage(json.getString("message"))
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, (d, id) -> {
                            // IS_LOGGED_OUT lives in plain USER_SESSION preferences. apply updates
                            // memory at once and writes to disk in the background.
                            getSharedPreferences("USER_SESSION", Context.MODE_PRIVATE).edit().putBoolean("IS_LOGGED_OUT", false).apply();
                            Intent startIntent = new Intent(Reg_OutsideUserActivity.this, Reg_mPinActivity.class);
                            // NEW_TASK with CLEAR_TASK drops the whole back stack, so Back from
                            // the mPIN screen cannot return to registration.
                            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(startIntent);
                        }).create().show();
            } catch (Exception e) {
                // Bad JSON or a failing local write ends here. Writes made before the failure stay
                // in place.
                ErrorReporting.reportError(e, getClass().getName(), helper.getCustomerName());
                Toast.makeText(Reg_OutsideUserActivity.this, R.string.please_contact_administrator, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
