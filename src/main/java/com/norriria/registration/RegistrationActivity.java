/*
 * Runs the registration form and, when started with the "isUpgrade" extra set, an upgrade form
 * that hides the mobile and country-code fields. onCreate picks a layout from the themeType
 * resource, loads or fetches the FCM token, sets first-run flags and builds two result dialogs.
 * Submit opens a consent dialog; accepting calls registerUser, which runs validate and then starts
 * Asyncdata against the register or upgrade endpoint. On a "true" reply, Asyncdata stores the
 * email and an encryption flag, replaces the key rows in the database with one row per returned
 * account, and shows the dialog that leads to Reg_mPinActivity. isUpgrade is read in validation,
 * in URL choice, in the request fields and in picking the dialog.
 */
package com.norriria.registration;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.kanjikodescb.mybank.R;
import com.norriria.DB.DatabaseHelper;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.ConnectionDetector;
import com.norriria.helpers.ErrorReporting;
import com.norriria.helpers.HelperFunctions;
import com.norriria.helpers.SecuredSharedPreference;
import com.norriria.helpers.Utility;
import com.norriria.webservices.APIRequests;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends BaseActivity implements View.OnClickListener {

    String macID;
    private String mUUID;
    String acno;
    String devType, productName, accountno;
    AppCompatButton btn_submit;
    AppCompatButton btn_cancel;
    String status;
    InputMethodManager lIMManager;
    String email;

    JSONObject accountJson;
    HelperFunctions helpersfn;
    String key_data, enckey = null, mid = null, isportal = null, ip;
    String MobNo, Name;
    ConnectionDetector cd;
    DatabaseHelper db;
    AlertDialog.Builder builder, upgradeBuilder;
    AppCompatEditText mobNo, accNo, editdob,countrycode;
    String mobileno, countryCode;
    String dob;
    private AppCompatButton btndob;
    private int Year, Month, Day;
    private Calendar calendar;
    private DatePickerDialog datePickerDialog;
    private String regUser;
    SecuredSharedPreference sharedPreferences;
    int themeType;
    String Url;
    String appKey;
    Boolean isUpgrade;
    private String firebasekey;
    private TextView txtCountryCode;
    private ProgressDialog requestDialog;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_submit) {

            // The consent dialog cannot be cancelled, so the user must choose; only accept goes on
            // to registerUser, and deny just closes it.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.alert_phonenumber);
            dialog.setCancelable(false);
            Button deny = dialog.findViewById(R.id.btn_deny);
            Button accept = dialog.findViewById(R.id.btn_accept);
            TextView contenttext = dialog.findViewById(R.id.content_textview);
            contenttext.setText(R.string.content_phone);
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    registerUser();

                }
            });
            deny.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            dialog.show();

        } else if (id == R.id.btn_cancel) {

            finish();
        }
    }

    /**
     * Reads the fields only after validate passes; every value is trimmed except the date of
     * birth.
     */
    private void registerUser() {
        if (validate()) {
            accountno = accNo.getText().toString().trim();
            dob = editdob.getText().toString();
            countryCode = txtCountryCode.getText().toString().trim();
            mobileno = mobNo.getText().toString().trim();

            // The try block is the whole true branch of this if, and the else below belongs to the
            // if, not to the try.
            if (cd.isConnectingToInternet()) try {
                if (isUpgrade) {
                    Url = ip + "/passbook/upgrade/";
                } else {
                    Url = ip + "/passbook/register/";
                }
                // Argument positions are fixed: 0 URL, 1 account, 2 dob, 3 mobile, 4 devType, 5
                // macID, 6 appKey, 7 country code, 8 FCM token. doInBackground reads them by
                // index, so reordering here breaks the request. firebasekey is whatever is held
                // now: the cached token, the fetched one, or null if the fetch has not finished or
                // failed.
                new Asyncdata().execute(Url, accountno, dob, mobileno, devType, macID, appKey, countryCode, firebasekey);
            } catch (Exception e) {
                ErrorReporting.reportError(e, this.getClass().getName(), regUser);
                Toast.makeText(this, R.string.please_contact_administrator, Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(this, R.string.no_internet_connection_please_check_your_connection_settings_and_try_again, Toast.LENGTH_SHORT).show();
                // With no connection the screen closes after the toast.
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The resource must hold an integer or parseInt throws during startup; 1 picks the
        // original layout and any other value picks the new one.
        themeType = Integer.parseInt(getResources().getString(R.string.themeType));
        shouldTrackInactivity = false;
        if (themeType == 1) {
            setContentView(R.layout.activity_registration);
        } else {
            setContentView(R.layout.activity_registration_new);
        }
        Intent intent = getIntent();
        // Defaults to false when the extra is absent, so a plain launch is a new registration.
        isUpgrade = intent.getBooleanExtra("isUpgrade", false);

        Log.e("","is upgrade : "+isUpgrade);
        // The token is cached under "FCM_Token" in the default preferences and fetched from
        // Firebase only when that entry is missing or empty.
        firebasekey = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("FCM_Token", null);
        if (firebasekey == null || TextUtils.isEmpty(firebasekey)) {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (!task.isSuccessful()) {
                                // On failure nothing is stored and firebasekey stays null, so the
                                // next launch tries again.
                                return;
                            }


                            // The callback arrives later, so a submit made before it runs sends
                            // the old value.
                            firebasekey = task.getResult();


                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("FCM_Token", firebasekey).apply();
                        }
                    });
        }
        // Base address that registerUser joins with "/passbook/register/" or "/passbook/upgrade/".
        ip = getString(R.string.ip);
        appKey = getString(R.string.appKey);
        txtCountryCode = findViewById(R.id.txtCountryCode);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        // onClick compares against the same id, so both places use the app's R.
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        mobNo = findViewById(R.id.edit_mobileNo);
        accNo = findViewById(R.id.edit_accno);
        editdob = findViewById(R.id.edit_dob);
        // countrycode and txtCountryCode point at the same view id: visibility is switched through
        // countrycode, while registerUser and validate read txtCountryCode.
        countrycode= findViewById(R.id.txtCountryCode);
        if (isUpgrade) {
            mobNo.setVisibility(View.GONE);
            countrycode.setVisibility(View.GONE);
            if (themeType == 2) {
                // This view is looked up only when themeType is 2.
                findViewById(R.id.iv_forgot_mobilepin).setVisibility(View.GONE);
            }
        } else {
            mobNo.setVisibility(View.VISIBLE);
            countrycode.setVisibility(View.VISIBLE);
            if (themeType == 2) {
                findViewById(R.id.iv_forgot_mobilepin).setVisibility(View.VISIBLE);
            }
        }

        cd = new ConnectionDetector(getApplicationContext());
        helpersfn = new HelperFunctions(RegistrationActivity.this);
        regUser = helpersfn.getCustomerName();
        db = new DatabaseHelper(this);
        // These three "extras" flags are set to true each time the form opens.
        sharedPreferences = new SecuredSharedPreference(this, "extras", Context.MODE_PRIVATE);
        sharedPreferences.putSecuredBoolean("firsttime", true);
        sharedPreferences.putSecuredBoolean("eula_fst_time", true);
        sharedPreferences.putSecuredBoolean("permission_first_time", true);
        accNo.requestFocus();
        lIMManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        lIMManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // On OK, IS_LOGGED_OUT in USER_SESSION is set to false, and Reg_mPinActivity starts with
        // NEW_TASK and CLEAR_TASK so the existing task, this screen included, is cleared.
        builder = new AlertDialog.Builder(RegistrationActivity.this);
        builder.setMessage(R.string.registration_successfull_you_will_receive_an_mpin_via_sms)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPreferences preferences = getSharedPreferences("USER_SESSION", Context.MODE_PRIVATE);
                        preferences.edit().putBoolean("IS_LOGGED_OUT", false).apply();
                        Intent startIntent = new Intent(RegistrationActivity.this, Reg_mPinActivity.class);
                        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        startActivity(startIntent);
                    }
                });

        // After an upgrade, OK starts Reg_mPinActivity and finishes only this screen, so the rest
        // of the back stack stays.
        upgradeBuilder = new AlertDialog.Builder(RegistrationActivity.this);
        upgradeBuilder.setMessage(R.string.upgrade_msg)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent startIntent = new Intent(RegistrationActivity.this, Reg_mPinActivity.class);
                        startActivity(startIntent);
                        finish();
                    }
                });


        // Both branches set LEFT gravity, so the field stays left-aligned whether it is empty or
        // not; the two watchers below do the same.
        accNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override

            public void afterTextChanged(Editable s) {
                if (s != null && s.toString().length() > 0) {
                    accNo.setGravity(Gravity.LEFT);

                } else {
                    accNo.setGravity(Gravity.LEFT);
                }
            }
        });

        editdob.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override

            public void afterTextChanged(Editable s) {
                if (s != null && s.toString().length() > 0) {
                    editdob.setGravity(Gravity.LEFT);

                } else {
                    editdob.setGravity(Gravity.LEFT);
                }
            }
        });

        mobNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override

            public void afterTextChanged(Editable s) {
                if (s != null && s.toString().length() > 0) {
                    mobNo.setGravity(Gravity.LEFT);

                } else {
                    mobNo.setGravity(Gravity.LEFT);
                }
            }
        });


        // Tapping the date field opens a picker through Utility that writes the choice as
        // dd/MM/yyyy, for example 05/03/1990, which is sent unchanged as dob.
        editdob.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utility.getDatePicker(RegistrationActivity.this, editdob, "dd/MM/yyyy");


            }
        });

        try {
            WebView webView = new WebView(this);
            String userAgent = webView.getSettings().getUserAgentString();
            webView.destroy();
            boolean isMobile = userAgent.contains("Mobile");
            if (isMobile)
                devType = "Android Phone";
            else
                devType = "Android Tablet";
            // macID is sent with the request, while mUUID is saved with each key row in
            // onPostExecute; both come from helpersfn.getUUID.
            macID = helpersfn.getUUID();
            mUUID = helpersfn.getUUID();
        } catch (Exception e) {
            ErrorReporting.reportError(e, this.getClass().getName(), regUser);
            Toast.makeText(this, R.string.oop_internal_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops this screen's "extras" handle, which is why onPostExecute opens a new one.
        if (sharedPreferences != null) {
            sharedPreferences = null;
        }
        // A reply that comes after the form is gone finds its progress dialog already closed.
        if (requestDialog != null)
            requestDialog.dismiss();
    }
    /**
     * Sends the request off the main thread; the progress dialog opens in onPreExecute and closes
     * in onPostExecute.
     */
    private class Asyncdata extends AsyncTask<String, String, String> {
        private ProgressDialog Dialog = new ProgressDialog(RegistrationActivity.this, R.style.CustomDialog);

        @Override
        protected String doInBackground(String... args) {
            APIRequests reqObj = new APIRequests(RegistrationActivity.this);
            List<NameValuePair> nameValuePair;
            nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("accountno", args[1]));
            nameValuePair.add(new BasicNameValuePair("dob", args[2]));
            nameValuePair.add(new BasicNameValuePair("devType", args[4]));
            nameValuePair.add(new BasicNameValuePair("macID", args[5]));
            nameValuePair.add(new BasicNameValuePair("appKey", args[6]));
            nameValuePair.add(new BasicNameValuePair("ServerKey", args[8]));
            // Only registration sends mobileno and countryCode, so an upgrade request carries six
            // fields. ServerKey carries the FCM token.
            if (!isUpgrade) {
                nameValuePair.add(new BasicNameValuePair("mobileno", args[3]));
                nameValuePair.add(new BasicNameValuePair("countryCode", args[7]));

            }

            // The raw reply string is handed to onPostExecute, which does all the parsing.
            return reqObj.registrationRequest(args[0], nameValuePair);
        }


        /**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String responseString) {
            // The dialog is dismissed before parsing, so it also closes when the reply is not
            // valid JSON. In that case the error is reported and a toast tells what failed.
            Dialog.dismiss();


            try {
                JSONObject json = new JSONObject(responseString);
                status = json.getString("status");

                // matches with a plain word is an exact whole-string comparison, so "True" or "1"
                // falls through to the last branch and the contact-administrator toast.
                if (status.matches("true")) {

                    // Any missing key makes getString throw JSONException, which the catch below
                    // handles before anything is stored.
                    enckey = json.getString("Key");
                    mid = json.getString("MID");
                    MobNo = json.getString("mobno");
                    Name = json.getString("name");
                    isportal = json.getString("isportal");
                    email = json.getString("email");
                    SecuredSharedPreference preference = new SecuredSharedPreference(RegistrationActivity.this, "CustomerName", Context.MODE_PRIVATE);
                    preference.putSecuredString("email", email);
                    // Read again: onDestroy clears sharedPreferences when the form goes before
                    // the reply comes.
                    new SecuredSharedPreference(RegistrationActivity.this, "extras", Context.MODE_PRIVATE).putSecuredBoolean("isEncryptionEnabled", true);
                    // "data" holds a JSON array encoded as a string, so it is parsed a second
                    // time. Each element gives AcNo, MID, SecKey and ProductName, while MobNo,
                    // Name and isportal come from the top level and repeat on every row; two
                    // accounts give two rows with the same mUUID.
                    key_data = json.getString("data");
                    JSONArray accounts = new JSONArray(key_data);
                    // This runs only once the fields above are read, so a refused reply or one
                    // without them leaves the stored key rows unchanged.
                    db.deletetblEnckeyTables();
                    // mid and enckey are overwritten on each pass, so after the loop they hold the
                    // last account's values.
                    for (int i = 0; i < accounts.length(); i++) {
                        accountJson = accounts.getJSONObject(i);
                        acno = accountJson.getString("AcNo");
                        mid = accountJson.getString("MID");
                        enckey = accountJson.getString("SecKey");
                        productName = accountJson.getString("ProductName");
                        db.insertkey(mUUID, enckey, mid, MobNo, Name, isportal, acno, productName);
                    }
                    if (isUpgrade) {
                        upgradeBuilder.create().show();
                    } else {
                        // Only a new registration resets the stored mPin to "0" before showing the
                        // success dialog.
                        new SecuredSharedPreference(RegistrationActivity.this, "mPin", Context.MODE_PRIVATE).putSecuredString("mPin", "0");
                        builder.create().show();
                    }
                } else if (status.matches("false")) {
                    Toast.makeText(RegistrationActivity.this, R.string.sorry_you_are_not_a_registered_customer, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(RegistrationActivity.this, R.string.please_contact_administrator, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                ErrorReporting.reportError(e, this.getClass().getName(), regUser);
                // The raw reply is passed to helpersfn.respMessage to get the toast text.
                Toast.makeText(RegistrationActivity.this, helpersfn.respMessage(responseString), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Dialog.setMessage(getResources().getString(R.string.verifying));
            Dialog.setCancelable(false);
            Dialog.show();
            // Kept in requestDialog so onDestroy can close it if the screen goes away mid-request.
            requestDialog = Dialog;
        }

    }

    /**
     * Checks fields in display order and focuses the first bad one. The account number must be
     * exactly 15 characters after trimming, and the date of birth only needs to be non-empty.
     */
    public boolean validate() {

        // The upgrade form hides the mobile and country-code fields, so only the account and the
        // date of birth are checked here.
        if (isUpgrade) {
            if (accNo.getText().toString().length() == 0) {
                accNo.requestFocus();
                Toast.makeText(this, R.string.enter_account_number, Toast.LENGTH_SHORT).show();
                return false;
            }
            // The empty test uses raw text, but this test trims it, so an account of only spaces
            // passes the first test and fails here with length 0.
            if (accNo.getText().toString().trim().length() != 15) {
                accNo.requestFocus();
                Toast.makeText(this, R.string.enter_valid_account_number, Toast.LENGTH_SHORT).show();
                return false;
            }


            if (editdob.getText().toString().length() == 0) {
                editdob.requestFocus();
                Toast.makeText(this, R.string.select_dob, Toast.LENGTH_SHORT).show();
                return false;
            }


            return true;
        } else {
            // Registration checks the country code, account, mobile, the +91 length rule and then
            // the date of birth, stopping at the first failure.
            if (txtCountryCode.getText().toString().length() == 0) {
                txtCountryCode.requestFocus();
                Toast.makeText(this, R.string.enter_country_code, Toast.LENGTH_SHORT).show();
                return false;
            }
            if (accNo.getText().toString().length() == 0) {
                accNo.requestFocus();
                Toast.makeText(this, R.string.enter_account_number, Toast.LENGTH_SHORT).show();
                return false;
            }

            if (accNo.getText().toString().trim().length() != 15) {
                accNo.requestFocus();
                Toast.makeText(this, R.string.enter_valid_account_number, Toast.LENGTH_SHORT).show();
                return false;
            }
            if (mobNo.getText().toString().length() == 0) {
                mobNo.requestFocus();
                Toast.makeText(this, R.string.enter_mobile_number, Toast.LENGTH_SHORT).show();
                return false;
            }
            // The minimum length applies only when the code is exactly "+91": "+91" with "1234" is
            // rejected, while "+44" with "12" passes.
            if (txtCountryCode.getText().toString().trim().equals("+91") && mobNo.getText().toString().trim().length() < 5) {
                mobNo.requestFocus();
                Toast.makeText(this, R.string.enter_valid_mobile_number, Toast.LENGTH_SHORT).show();
                return false;
            }
            if (editdob.getText().toString().length() == 0) {
                editdob.requestFocus();
                Toast.makeText(this, R.string.select_dob, Toast.LENGTH_SHORT).show();
                return false;
            }


            return true;
        }
    }
}
