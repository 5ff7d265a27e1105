/*
 * Fetches the customer's gold loans once, at creation, and lists them vertically. onCreate reads
 * the app key and device id, gives both to GL_TopUpAdapter along with an empty list, and starts
 * GetLoans with the GetJewelLoanList URL. The task posts those two values to the bank. When the
 * status is "true", it turns each result object into a GL_TopUpList. It then hands the list to the
 * adapter and shows or hides the no-data text.
 */
package com.norriria.loanrepayment.goldloanoffer;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kanjikodescb.mybank.R;
import com.norriria.adapters.GL_TopUpAdapter;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.HelperIMPS;
import com.norriria.models.GL_TopUpList;
import com.norriria.webservices.APIRequests;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gold loan top-up: lists the customer's gold loans from the bank with GL_TopUpAdapter, where a
 * loan's schemes are shown and a repledge starts.
 */
public class GL_TopUpActivity extends BaseActivity {
    RecyclerView recyclerView;
    GL_TopUpAdapter adapter;
    /**
     * Filled only by GetLoans, which runs once from onCreate, so the list is not reloaded while
     * this activity lives.
     */
    ArrayList<GL_TopUpList> loans = new ArrayList<>();
    String appKey, macId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gl_top_up);
        appKey = getString(R.string.appKey);
        macId = new HelperIMPS(this).getMacID();
        recyclerView = findViewById(R.id.recyclerview);
        // The adapter starts empty and gets the same app key and device id this screen uses.
        adapter = new GL_TopUpAdapter(this, new ArrayList<>(), appKey, macId);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.backButton).setOnClickListener(v -> finish());
        new GetLoans().execute(getString(R.string.ip) + "/Payments/GetJewelLoanList/");
    }

    public class GetLoans extends AsyncTask<String, Void, String> {
        private ProgressDialog Dialog = new ProgressDialog(GL_TopUpActivity.this, R.style.CustomDialog);

        @Override
        protected void onPreExecute() {
            Dialog.setMessage(getString(R.string.loading1));
            Dialog.setCancelable(false);
            Dialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("appKey", appKey));
            params.add(new BasicNameValuePair("macID", macId));
            // args[0] is the URL passed to execute in onCreate.
            return new APIRequests(GL_TopUpActivity.this).postRequest(args[0], params);
        }

        @Override
        protected void onPostExecute(String result) {
            Dialog.dismiss();
            try {
                JSONObject json = new JSONObject(result);
                // matches with a plain pattern needs the whole string to be exactly "true", so
                // "True" counts as failure here, unlike equalsIgnoreCase on other screens.
                if (json.getString("status").matches("true")) {
                    JSONArray array = json.getJSONArray("result");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        GL_TopUpList loan = new GL_TopUpList();
                        // Every field is required. A missing key throws and jumps to the catch,
                        // leaving loans already parsed in the list but neither the adapter nor the
                        // no-data text updated.
                        loan.setAcNo(o.getString("AcNo"));
                        loan.setRoi(o.getString("ROI"));
                        loan.setPledgeAmount(o.getString("PledgeAmount"));
                        loan.setBalance(o.getString("Balance"));
                        loan.setInterest(o.getString("Interest"));
                        loan.setCharge(o.getString("Charge"));
                        loan.setSettlementAmount(o.getString("SettlementAmount"));
                        loan.setMinRenAmount(o.getString("MinRenAmount"));
                        loan.setNetWeight(o.getString("NetWeight"));
                        loan.setGrossWeight(o.getString("GrossWeight"));
                        loan.setGoldPacketNumber(o.getString("GoldPacketNo"));
                        loans.add(loan);
                    }
                }
                // A status other than "true" leaves loans empty, so the no-data text shows.
                findViewById(R.id.noDataTv).setVisibility(loans.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.setListData(loans);
            } catch (Exception e) {
                Toast.makeText(GL_TopUpActivity.this, "An error occurred!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
