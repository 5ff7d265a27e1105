/*
 * Collects an external account number (typed twice), an IFSC code, a bank and a branch, checks
 * them on the UI thread and hands them to the AddAccount task. The task blocks the screen with a
 * non-cancelable progress dialog. It posts the app key, this install's device id and the four
 * fields to the bank's AddCustomerExternalAccount endpoint. Afterwards it shows the bank's
 * message. The form stays open unless the status is "true".
 */
package com.norriria.loanrepayment.goldloanoffer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.kanjikodescb.mybank.R;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.HelperIMPS;
import com.norriria.webservices.APIRequests;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Adds an external bank account of the customer for gold loan credits. Started for a result by
 * GL_ChooseAccount and GL_TopUpRepledgeActivity: RESULT_OK with "result_key" = "success" once the
 * bank has added it.
 */
public class GL_AddExtAccActivity extends BaseActivity {
    EditText accNoEt, confirmAccNoEt, ifscEt, bankEt, branchEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gl_add_ext_acc_activity);
        accNoEt = findViewById(R.id.accNoET);
        confirmAccNoEt = findViewById(R.id.confirmAccNo);
        ifscEt = findViewById(R.id.ifsc);
        bankEt = findViewById(R.id.edit_bankname);
        branchEt = findViewById(R.id.edit_branchname);
        findViewById(R.id.backButton).setOnClickListener(v -> finish());
        findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            String accNo = accNoEt.getText().toString().trim();
            // The branch is the only optional field and may be sent as an empty string. The
            // confirmation must equal the trimmed account number exactly.
            if (accNo.isEmpty() || ifscEt.getText().toString().trim().isEmpty() || bankEt.getText().toString().trim().isEmpty())
                Toast.makeText(this, "Please fill in all the fields", Toast.LENGTH_SHORT).show();
            else if (!accNo.equals(confirmAccNoEt.getText().toString().trim()))
                Toast.makeText(this, "Account numbers do not match", Toast.LENGTH_SHORT).show();
            else
                new AddAccount().execute(accNo, ifscEt.getText().toString().trim().toUpperCase(),
                        bankEt.getText().toString().trim(), branchEt.getText().toString().trim());
        });
    }

    public class AddAccount extends AsyncTask<String, Void, String> {
        /**
         * The dialog belongs to this task instance, and an AsyncTask runs only once, so each
         * submit creates a new AddAccount.
         */
        private ProgressDialog Dialog = new ProgressDialog(GL_AddExtAccActivity.this, R.style.CustomDialog);

        @Override
        protected void onPreExecute() {
            Dialog.setMessage(getString(R.string.loading1));
            Dialog.setCancelable(false);
            Dialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("appKey", getString(R.string.appKey)));
            // The same install id that HelperFunctions.getUUID() keeps.
            params.add(new BasicNameValuePair("macID", new HelperIMPS(GL_AddExtAccActivity.this).getMacID()));
            // args follow the execute order: account number, uppercased IFSC, bank, branch.
            params.add(new BasicNameValuePair("ExtAcNo", args[0]));
            params.add(new BasicNameValuePair("IFSCCode", args[1]));
            params.add(new BasicNameValuePair("Bank", args[2]));
            params.add(new BasicNameValuePair("BranchName", args[3]));
            return new APIRequests(GL_AddExtAccActivity.this).postRequest(getString(R.string.ip) + "/Payments/AddCustomerExternalAccount/", params);
        }

        @Override
        protected void onPostExecute(String result) {
            Dialog.dismiss();
            try {
                // A reply that does not parse as JSON throws here and ends in the generic toast.
                JSONObject json = new JSONObject(result);
                // The bank's message is shown before the status is checked, so it also appears on
                // failure. A missing status then adds the generic toast as well.
                Toast.makeText(GL_AddExtAccActivity.this, json.optString("message"), Toast.LENGTH_SHORT).show();
                if (json.getString("status").equalsIgnoreCase("true")) {
                    setResult(RESULT_OK, new Intent().putExtra("result_key", "success"));
                    finish();
                }
            } catch (Exception e) {
                Toast.makeText(GL_AddExtAccActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
