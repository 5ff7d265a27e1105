/*
 * Runs a three-step wizard in one fragment container (transfer type, credit account, nominee) and
 * then posts the gold loan request. showStep builds a fresh fragment for each step. Continue
 * advances only when that fragment's put method accepts its input, storing values into the static
 * items map. On the last step, SubmitLoan merges the intent extras, the selected packets' numbers
 * and every items entry into one POST to JewelLoanInsertRequest. Success returns to the home grid
 * through a dialog; failure shows CommonErrorDialog.
 */
package com.norriria.loanrepayment.goldloanoffer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.kanjikodescb.mybank.R;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.HelperIMPS;
import com.norriria.models.GL_PacketsData;
import com.norriria.webservices.APIRequests;
import com.talreria.mybank.CommonErrorDialog;
import com.talreria.mybank.HomePageGridActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Last step of the gold loan opening. It hosts GL_ChooseTransferType, GL_ChooseAccount and
 * GL_Nominee one after another; each puts its values with updateItem when Continue leaves it.
 * After the nominee step the loan is requested for the packets and terms GL_OpeningSummaryActivity
 * passed in.
 */
public class GL_PaymentActivity extends BaseActivity {

    /**
     * Static so the fragments can reach it without an activity reference. Keys overwrite, so
     * redoing a step replaces its values rather than adding to them.
     */
    private static final HashMap<String, String> items = new HashMap<>();
    int step;
    Fragment current;
    TextView headingTv;
    String url, appKey;
    HelperIMPS helperIMPS;

    public static void updateItem(String key, String value) {
        items.put(key, value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gl_payment);
        // Cleared on each creation, so a new wizard never sends values left by an earlier one.
        items.clear();
        url = getString(R.string.ip) + "/Payments/JewelLoanInsertRequest/";
        appKey = getString(R.string.appKey);
        helperIMPS = new HelperIMPS(this);
        headingTv = findViewById(R.id.heading);
        Button backButton = findViewById(R.id.backButton);
        Button continueButton = findViewById(R.id.continueButton);
        // Must follow the findViewById for headingTv, because showStep sets its text.
        showStep(0);

        backButton.setOnClickListener(v -> {
            // Going back rebuilds the earlier step as a new fragment. Values it already put stay
            // in items until it puts again.
            if (step == 0) finish();
            else showStep(step - 1);
        });

        continueButton.setOnClickListener(v -> {
            if (step == 0) {
                // The casts rely on current always matching step, which showStep guarantees.
                if (((GL_ChooseTransferType) current).putTransferType() != GL_ChooseTransferType.TYPE_ERROR) showStep(1);
            } else if (step == 1) {
                // An accepted result is stored as a flag: TYPE_VALIDATE_NOW sends IsValidateNow
                // "1", and any other accepted type sends "0".
                int result = ((GL_ChooseAccount) current).putAccount();
                // TYPE_ERROR means no account was selected; the fragment has said so.
                if (result != GL_ChooseAccount.TYPE_ERROR) {
                    updateItem("IsValidateNow", result == GL_ChooseAccount.TYPE_VALIDATE_NOW ? "1" : "0");
                    showStep(2);
                }
            } else if (((GL_Nominee) current).putNominee()) {
                // Reached only on step 2, once putNominee reports valid input.
                new SubmitLoan().execute();
            }
        });
    }

    private void showStep(int step) {
        this.step = step;
        // Any step above 1 shows the nominee fragment.
        current = step == 0 ? new GL_ChooseTransferType() : step == 1 ? new GL_ChooseAccount() : new GL_Nominee();
        headingTv.setText(step == 0 ? R.string.gl_transfer_type : step == 1 ? R.string.gl_credit_account : R.string.gl_nominee);
        // commitNow attaches the fragment before returning, so current is live when Continue next
        // calls its put method.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, current).commitNow();
    }

    /** Requests the loan with the summary's terms, the packets' numbers and what the steps put. */
    public class SubmitLoan extends AsyncTask<String, Void, String> {
        private ProgressDialog Dialog = new ProgressDialog(GL_PaymentActivity.this, R.style.CustomDialog);

        @Override
        protected void onPreExecute() {
            Dialog.setMessage(getString(R.string.loading1));
            Dialog.setCancelable(false);
            Dialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            Intent in = getIntent();
            StringBuilder packets = new StringBuilder();
            // Joins packet numbers with commas and no leading separator: packets A, B and C give
            // "A,B,C".
            for (GL_PacketsData p : (ArrayList<GL_PacketsData>) in.getSerializableExtra("selectedPackets"))
                packets.append(packets.length() == 0 ? "" : ",").append(p.getGoldPacketNo());
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("appKey", appKey));
            params.add(new BasicNameValuePair("macID", helperIMPS.getMacID()));
            params.add(new BasicNameValuePair("GoldPacketNo", packets.toString()));
            params.add(new BasicNameValuePair("ProductID", in.getStringExtra("productID")));
            params.add(new BasicNameValuePair("IsOD", in.getStringExtra("isOD")));
            params.add(new BasicNameValuePair("Duration", in.getStringExtra("duration")));
            params.add(new BasicNameValuePair("Mode", in.getStringExtra("durationMode")));
            params.add(new BasicNameValuePair("ApplyAmount", in.getStringExtra("applied")));
            params.add(new BasicNameValuePair("SanctionedAmount", in.getStringExtra("sanctioned")));
            // items goes after the fixed fields. HashMap order is unspecified, and a key equal to
            // a fixed name is sent a second time rather than replacing it.
            for (Map.Entry<String, String> e : items.entrySet())
                params.add(new BasicNameValuePair(e.getKey(), e.getValue()));
            return new APIRequests(GL_PaymentActivity.this).postRequest(url, params);
        }

        @Override
        protected void onPostExecute(String result) {
            Dialog.dismiss();
            String message;
            try {
                JSONObject json = new JSONObject(result);
                message = json.optString("message");
                if (json.getString("status").equalsIgnoreCase("true")) {
                    new AlertDialog.Builder(GL_PaymentActivity.this)
                            .setTitle("Success")
                            .setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton("OK", (dialog, which) -> {
                                // CLEAR_TOP with SINGLE_TOP brings back the existing home grid and
                                // removes the screens above it.
                                startActivity(new Intent(GL_PaymentActivity.this, HomePageGridActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                finish();
                            })
                            .show();
                    // Returning here skips the error dialog below.
                    return;
                }
            } catch (Exception e) {
                // A reply that does not parse, or has no status, ends with this text. A status
                // other than "true" falls through with the bank's own message instead.
                message = "Something went wrong!";
            }
            new CommonErrorDialog(GL_PaymentActivity.this, "Error", message).show();
        }
    }
}
