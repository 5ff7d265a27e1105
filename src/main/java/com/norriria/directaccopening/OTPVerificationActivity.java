/*
 * Takes the OTP typed by the user and sends it in a form POST to verify-otp, along with the device
 * id, app key and tempId. VerifyOTP runs the request off the main thread behind a modal progress
 * dialog. It then reads "status" and a message from the JSON reply. Type "6" adds the exemption id
 * from this screen's intent and the file contents held by TDSLandingActivity. Any reply that is
 * not a true status only shows its message and leaves the screen open for another try.
 */
package com.norriria.directaccopening;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.kanjikodescb.mybank.R;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.HelperFunctions;
import com.norriria.tds.TDSLandingActivity;
import com.norriria.webservices.APIRequests;
import com.talreria.mybank.HomePageGridActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms a request held by the bank under "tempId" with the OTP sent by SMS. Type "1" opens the
 * term deposit that NomineeDetailsActivity requested, then goes home. Type "6" files the TDS
 * exemption with the file attached on TDSLandingActivity and returns RESULT_OK to it.
 */
public class OTPVerificationActivity extends BaseActivity {
    /**
     * Read once in onCreate and used by each request.
     */
    String type, tempId, appKey, url;
    EditText txtOTP;
    HelperFunctions helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpverification);
        helper = new HelperFunctions(this);
        appKey = getString(R.string.appKey);
        type = getIntent().getStringExtra("type");
        tempId = getIntent().getStringExtra("tempId");
        // Every type posts to this one endpoint.
        url = getString(R.string.ip) + "/passbook/verify-otp/";
        txtOTP = findViewById(R.id.txtOTP);
        ((TextView) findViewById(R.id.txtmsg)).setText(R.string.otp_is_sent_to_your_registered_mobilenumber);
        findViewById(R.id.btn_otpSubmit).setOnClickListener(v -> {
            String otp = txtOTP.getText().toString().trim();
            // An empty or blank entry is stopped here, so no request is sent.
            if (otp.isEmpty()) {
                Toast.makeText(this, R.string.please_enter_the_otp, Toast.LENGTH_SHORT).show();
            } else {
                // A new task is made for each press, since an AsyncTask can run only once.
                new VerifyOTP().execute(otp);
            }
        });
    }

    public class VerifyOTP extends AsyncTask<String, Void, String> {
        /**
         * Not cancelable while shown, so no second submit can start until the reply arrives.
         */
        private ProgressDialog Dialog = new ProgressDialog(OTPVerificationActivity.this, R.style.CustomDialog);

        @Override
        protected void onPreExecute() {
            Dialog.setMessage(getString(R.string.verifying_otp));
            Dialog.setCancelable(false);
            Dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("mac_id", helper.getUUID()));
            params.add(new BasicNameValuePair("appKey", appKey));
            params.add(new BasicNameValuePair("tempId", tempId));
            params.add(new BasicNameValuePair("otp", args[0]));
            // Only type "6" carries these two extra fields; type "1" sends the four common ones
            // alone.
            if ("6".equals(type)) {
                params.add(new BasicNameValuePair("ExemptionID", getIntent().getStringExtra("exemptionId")));
                // The file is read from TDSLandingActivity's static holder, so that screen must
                // have stored it before this one opened.
                params.add(new BasicNameValuePair("fileData", TDSLandingActivity.getFileToUploadStr()));
            }
            // Runs on the background thread; its returned text goes to onPostExecute.
            return new APIRequests(OTPVerificationActivity.this).postRequest(url, params);
        }

        @Override
        protected void onPostExecute(String result) {
            Dialog.dismiss();
            // Starts empty, so a reply that is not JSON counts as a failure.
            String status = "", message;
            try {
                JSONObject jsonObject = new JSONObject(result);
                status = jsonObject.getString("status");
                // Takes "message", or "status_message" when it is absent, or an empty string when
                // both are absent.
                message = jsonObject.optString("message", jsonObject.optString("status_message"));
            } catch (JSONException e) {
                // The raw reply is turned into a message by the helper.
                message = helper.respMessage(result);
            }
            // Compared without case, so "True" also succeeds.
            if (!status.equalsIgnoreCase("true")) {
                Toast.makeText(OTPVerificationActivity.this, message, Toast.LENGTH_SHORT).show();
            } else if ("6".equals(type)) {
                Toast.makeText(OTPVerificationActivity.this, message, Toast.LENGTH_SHORT).show();
                // Tells TDSLandingActivity the exemption was filed.
                setResult(RESULT_OK);
                finish();
            } else {
                // Not cancelable, so the dialog can close only by OK, which leads home.
                new AlertDialog.Builder(OTPVerificationActivity.this)
                        .setTitle("Success")
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("OK", (dialog, which) -> {
                            // CLEAR_TOP with SINGLE_TOP closes the screens above an open home page
                            // and hands it the intent, instead of stacking a new home page.
                            startActivity(new Intent(OTPVerificationActivity.this, HomePageGridActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                            finish();
                        })
                        .show();
            }
        }
    }
}
