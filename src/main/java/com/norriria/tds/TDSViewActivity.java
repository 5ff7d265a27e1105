package com.norriria.tds;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.kanjikodescb.mybank.R;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.HelperFunctions;
import com.norriria.webservices.APIRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the customer's TDS exemption records (newest first, as the bank sends them): type, request
 * date and PAN.
 */
public class TDSViewActivity extends BaseActivity {
    ListView tdsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tds_view);
        tdsList = findViewById(R.id.tdsList);
        new LoadList().execute(getString(R.string.ip) + "/passbook/get-tdsexemption-list/",
                new HelperFunctions(this).getUUID(), getString(R.string.appKey));
    }

    public class LoadList extends AsyncTask<String, Void, String> {
        private ProgressDialog Dialog = new ProgressDialog(TDSViewActivity.this, R.style.CustomDialog);

        protected void onPreExecute() {
            Dialog.setMessage(getString(R.string.please_wait));
            Dialog.setCancelable(false);
            Dialog.show();
        }

        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("macID", args[1]));
            params.add(new BasicNameValuePair("appKey", args[2]));
            return new APIRequests(TDSViewActivity.this).postRequest(args[0], params);
        }

        protected void onPostExecute(String str) {
            Dialog.dismiss();
            try {
                JSONObject json = new JSONObject(str);
                if (!json.getString("status").equalsIgnoreCase("true")) {
                    Toast.makeText(TDSViewActivity.this, json.getString("result"), Toast.LENGTH_LONG).show();
                    return;
                }
                JSONArray result = new JSONArray(json.getString("result"));
                List<Map<String, String>> rows = new ArrayList<>();
                for (int i = 0; i < result.length(); i++) {
                    JSONObject item = result.getJSONObject(i);
                    Map<String, String> row = new HashMap<>();
                    row.put("type", "TDS Exemption - " + item.getString("TDSExceptionType"));
                    row.put("date", "Request Date : " + item.getString("TransDate"));
                    row.put("pan", "PAN : " + item.getString("PAN"));
                    rows.add(row);
                }
                tdsList.setAdapter(new SimpleAdapter(TDSViewActivity.this, rows, R.layout.tds_view_item,
                        new String[]{"type", "date", "pan"}, new int[]{R.id.tdsType, R.id.tdsDate, R.id.tdsPan}));
            } catch (JSONException e) {
                Toast.makeText(TDSViewActivity.this, R.string.some_thing_went_wrong_please_try_after_some_time, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
