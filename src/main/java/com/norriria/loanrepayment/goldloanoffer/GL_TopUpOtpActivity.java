/*
 * Displays the top-up request described by extras from GL_TopUpRepledgeActivity and confirms it
 * with an OTP. onCreate builds the message from LoanAcNo, RenAmount or MinRenAmount, and
 * TransferAcNo. Submit starts VerifyOTP only for a non-empty OTP. The task posts the app key, the
 * device id, tempId and the OTP to passbook/verify-otp. On a "true" status, a dialog leads back to
 * the home grid; otherwise the bank's message is toasted and the screen stays for another try.
 */
package com.norriria.loanrepayment.goldloanoffer;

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
import com.norriria.helpers.HelperIMPS;
import com.norriria.webservices.APIRequests;
import com.talreria.mybank.HomePageGridActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Completes a gold loan top-up that GL_TopUpRepledgeActivity requested: shows the request from its
 * extras and confirms it, held by the bank under "tempId", with the OTP sent by SMS. A renewal
 * amount of 0 is the pay flow, where the interest and charges are paid from TransferAcNo.
 */
public class GL_TopUpOtpActivity extends BaseActivity {
    EditText txtOTP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gl_top_up_otp);
        Intent in = getIntent();
        // RenAmount must be present and numeric. "0" or "0.00" gives the pay text "Pay ₹
        // <MinRenAmount> from <TransferAcNo>". "5000" gives "Renew for ₹ 5000, credit to
        // <TransferAcNo>".
        boolean pay = Double.parseDouble(in.getStringExtra("RenAmount")) == 0;
        ((TextView) findViewById(R.id.txtmsg)).setText("Gold loan " + in.getStringExtra("LoanAcNo")
                + (pay ? "\nPay ₹ " + in.getStringExtra("MinRenAmount") + " from " : "\nRenew for ₹ " + in.getStringExtra("RenAmount") + ", credit to ")
                + in.getStringExtra("TransferAcNo") + "\n" + getString(R.string.otp_is_sent_to_your_registered_mobilenumber));
        txtOTP = findViewById(R.id.txtOTP);
        findViewById(R.id.btn_otpSubmit).setOnClickListener(v -> {
            String otp = txtOTP.getText().toString().trim();
            // Only emptiness is checked after trimming; the OTP's length and digits are left to
            // the bank.
            if (otp.isEmpty())
                Toast.makeText(this, R.string.please_enter_the_otp, Toast.LENGTH_SHORT).show();
            else
                new VerifyOTP().execute(otp);
        });
    }

    public class VerifyOTP extends AsyncTask<String, Void, String> {
        private ProgressDialog Dialog = new ProgressDialog(GL_TopUpOtpActivity.this, R.style.CustomDialog);

        @Override
        protected void onPreExecute() {
            Dialog.setMessage(getString(R.string.verifying_otp));
            Dialog.setCancelable(false);
            Dialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("appKey", getString(R.string.appKey)));
            // This endpoint takes the device id as "mac_id", not the "macID" used by the other
            // gold loan calls.
            params.add(new BasicNameValuePair("mac_id", new HelperIMPS(GL_TopUpOtpActivity.this).getMacID()));
            // Read from the intent on the background thread; this screen never changes it.
            params.add(new BasicNameValuePair("tempId", getIntent().getStringExtra("tempId")));
            params.add(new BasicNameValuePair("otp", args[0]));
            return new APIRequests(GL_TopUpOtpActivity.this).postRequest(getString(R.string.ip) + "/passbook/verify-otp/", params);
        }

        @Override
        protected void onPostExecute(String result) {
            Dialog.dismiss();
            try {
                JSONObject json = new JSONObject(result);
                // Any status other than "true", in any case, only toasts. The user can correct the
                // OTP and submit again.
                if (!json.getString("status").equalsIgnoreCase("true")) {
                    Toast.makeText(GL_TopUpOtpActivity.this, json.optString("message"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Non-cancelable, so the only way out is OK, which clears back to the home grid.
                new AlertDialog.Builder(GL_TopUpOtpActivity.this)
                        .setTitle("Success")
                        .setMessage(json.optString("message"))
                        .setCancelable(false)
                        .setPositiveButton("OK", (dialog, which) -> {
                            startActivity(new Intent(GL_TopUpOtpActivity.this, HomePageGridActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                            finish();
                        })
                        .show();
            } catch (Exception e) {
                // Covers a reply that does not parse as JSON or has no status.
                Toast.makeText(GL_TopUpOtpActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
