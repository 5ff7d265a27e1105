/*
 * Shows the settings menu, where two buttons always open the mPIN change and language screens. Two
 * more buttons, deactivate and reset mPIN, are shown only to customers whose stored flags allow
 * them. onCreate reads these flags from secured preference files. The deactivate button asks for
 * confirmation and then runs DeactivateDevices, which posts the device id and app key to the
 * server off the UI thread. On a reply it shows the server's message and closes the screen. Back
 * always restarts the task at one of two home screens, chosen by the stored customer flag.
 */
package com.norriria.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.kanjikodescb.mybank.R;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.FingerAuth;
import com.norriria.helpers.HelperIMPS;
import com.norriria.helpers.SecuredSharedPreference;
import com.norriria.registration.Reg_HomePageNewCustomerActivity;
import com.norriria.webservices.APIRequests;
import com.talreria.mybank.HomePageGridActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Setngs_HomeActivity extends BaseActivity implements View.OnClickListener {

    Button btnAccount;
    Button btnchangelanguage;
    Button btnDeactivate;
    Button btnResetmpin;
    /**
     * Read once in onCreate from the "IsCustomer" preference file; it gates the two optional
     * buttons.
     */
    boolean isCustomer;
    HelperIMPS helperIMPS;
    /**
     * Built in onCreate from the ip string resource and passed as the first argument to
     * DeactivateDevices.
     */
    String deactivateUrl;
    String appKey;
    /**
     * Holds the "Bio" preference file; onCreate uses a local variable of the same name for
     * "IsCustomer", so this field is not that one.
     */
    SecuredSharedPreference sharedPref;
    boolean backpress;
    Button btATMblocking;
    private String TAG_Status = "status";
    private String TAG_Message = "data";
    /**
     * Holds the progress dialog of the latest DeactivateDevices run, so onDestroy can dismiss it
     * if the screen goes away mid-request.
     */
    private ProgressDialog requestDialog;

    @Override
    public void onBackPressed() {
        // This read defaults to false, as onCreate does for the same key. A missing flag
        // therefore sends Back to the non-customer home.
        SecuredSharedPreference securedSharedPreference = new SecuredSharedPreference(Setngs_HomeActivity.this, "IsCustomer", Context.MODE_PRIVATE);
        boolean isCustomer = securedSharedPreference.getSecuredBoolean("isCustomer", false);
        Log.e("", "isCustomer : " + isCustomer);
        Intent intent;
        if (isCustomer) {
            intent = new Intent(Setngs_HomeActivity.this, HomePageGridActivity.class);
        } else {
            intent = new Intent(Setngs_HomeActivity.this, Reg_HomePageNewCustomerActivity.class);
        }
        // Clearing the task makes the home screen the only activity, so Back from home cannot
        // return to settings.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // All four buttons share this listener; any other view id falls to the default toast.
        switch (view.getId()) {
            case R.id.btn_Account:
                Intent intent = new Intent(Setngs_HomeActivity.this, Setng_ChangemPinActivity.class);
                intent.putExtra("Activity", "ChangePin");
                startActivity(intent);
                break;

            case R.id.languagechangebtn:
                startActivity(new Intent(Setngs_HomeActivity.this, ChangeLanguageActivity.class));
                break;

            case R.id.deactivateBtn:
                new android.app.AlertDialog.Builder(Setngs_HomeActivity.this, android.R.style.Theme_Material_Dialog_Alert)
                        .setTitle(R.string.confirm)
                        .setMessage(R.string.are_you_sure_you_want_to_deactivate_other_registrations)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Let's call web service for deactivating.
                                Log.e("Deactivate params  - ", "~" + deactivateUrl +"," + helperIMPS.getMacID() +"," + appKey);
                                // The argument order (URL, device id, app key) must match the
                                // params[0], params[1] and params[2] reads in doInBackground.
                                new DeactivateDevices().execute(deactivateUrl, helperIMPS.getMacID(), appKey);
                            }
                        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
                break;

            case R.id.btn_Resetmpin:
                // Reuses the intent variable declared in the first case, since all cases share one
                // switch scope; it is assigned here before use.
                intent = new Intent(this, FingerPrintValidationActivity.class);
                startActivity(intent);
                break;

            default:
                Toast.makeText(this, R.string.outsid_scope, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        sharedPref = new SecuredSharedPreference(Setngs_HomeActivity.this, "Bio", Context.MODE_PRIVATE);
        // Read by Setng_ChangemPinActivity from the "Bio" file: its Cancel and Back return here.
        sharedPref.putSecuredBoolean("backpress", true);

        btnAccount = findViewById(R.id.btn_Account);
        btnchangelanguage = findViewById(R.id.languagechangebtn);
        btnDeactivate = findViewById(R.id.deactivateBtn);
        btnResetmpin = findViewById(R.id.btn_Resetmpin);

        btnAccount.setOnClickListener(Setngs_HomeActivity.this);
        btnchangelanguage.setOnClickListener(Setngs_HomeActivity.this);
        btnDeactivate.setOnClickListener(this);
        btnResetmpin.setOnClickListener(this);

        helperIMPS = new HelperIMPS(Setngs_HomeActivity.this);
        // This file supplies the server-set feature flags read below, each defaulting to "0" when
        // absent.
        SecuredSharedPreference securedSharedPreference = new SecuredSharedPreference(Setngs_HomeActivity.this, "impskey", Context.MODE_PRIVATE);
        String ip = getString(R.string.ip);
        appKey = getString(R.string.appKey);
        deactivateUrl = ip + "/passbook/deactivatePreviousRegistration/";

        // The local variable shadows the sharedPref field, which keeps pointing at the "Bio" file.
        SecuredSharedPreference sharedPref = new SecuredSharedPreference(Setngs_HomeActivity.this, "IsCustomer", Context.MODE_PRIVATE);
        isCustomer = sharedPref.getSecuredBoolean("isCustomer", false);
        String atmBlocking = securedSharedPreference.getSecuredString("IsAtmBlockingActive", "0");
        String deactivate = securedSharedPreference.getSecuredString("IsDeactivateDeviceActive", "0");

        SecuredSharedPreference sharedPreference = new SecuredSharedPreference(Setngs_HomeActivity.this, "Bio", Context.MODE_PRIVATE);
        // Trimmed so that a stored value with surrounding spaces still matches "3" below.
        String showFingerPrint = sharedPreference.getSecuredString("showFingerPrint", "0").trim();

        // This code only ever sets the two buttons to VISIBLE and never hides them; for
        // non-customers it leaves both as the layout defines them.
        if (isCustomer) {
            // The ATM blocking flag is checked but has no effect on the screen.
            TextUtils.equals(atmBlocking, "1");
            // Show Deactivate button if user is customer and Deactivate active is 1.
            if (TextUtils.equals(deactivate, "1")) {
                btnDeactivate.setVisibility(View.VISIBLE);
            }
            // Show Reset mPin option, if FP is supported
            if (TextUtils.equals(showFingerPrint, "3") && FingerAuth.hasFingerprintSupport(Setngs_HomeActivity.this)) {
                btnResetmpin.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settings, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sharedPref = null;
        // A reply that comes after the screen is gone finds its progress dialog already closed.
        if (requestDialog != null)
            requestDialog.dismiss();
    }

    public class DeactivateDevices extends AsyncTask<String, Void, String> {

        /**
         * Created with the task object, that is on the UI thread inside the confirm click, before
         * execute is called.
         */
        private ProgressDialog Dialog = new ProgressDialog(Setngs_HomeActivity.this, R.style.CustomDialog);

        protected void onPreExecute() {
            Dialog.setMessage(getString(R.string.please_wait));
            Dialog.setCancelable(false);
            Dialog.show();
            // Published to the activity field so onDestroy can close it if the activity dies
            // before onPostExecute.
            requestDialog = Dialog;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            APIRequests ap = new APIRequests(Setngs_HomeActivity.this);
            List<NameValuePair> value = new ArrayList<NameValuePair>();
            value.add(new BasicNameValuePair("macID", params[1]));
            value.add(new BasicNameValuePair("appKey", params[2]));
            return ap.postRequest(params[0], value);
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            Dialog.dismiss();
            Log.e("Deactivate user - ", " ~" + str);

            // Only replies that begin with "{" or "[" are parsed; any other text, such as an error
            // page, gets the generic toast.
            if (str.startsWith("{") || str.startsWith("[")) {
                try {
                    JSONObject jsonParentObject = new JSONObject(str);// GET THE PARENT JSONObject
                    // The status value is read but not compared, yet a reply without "status"
                    // still throws here and gets the generic toast.
                    jsonParentObject.getString(TAG_Status);
                    String message = jsonParentObject.getString(TAG_Message);
                    // Show toast and close the activity.
                    Toast.makeText(Setngs_HomeActivity.this, message, Toast.LENGTH_LONG).show();
                    // Finishing is tied to a well-formed reply, whatever its status, so the user
                    // returns to the previous screen after seeing the message.
                    finish();
                } catch (JSONException e) {
                    Toast.makeText(Setngs_HomeActivity.this, R.string.some_thing_went_wrong_please_try_after_some_time, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(Setngs_HomeActivity.this, R.string.some_thing_went_wrong_please_try_after_some_time, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
