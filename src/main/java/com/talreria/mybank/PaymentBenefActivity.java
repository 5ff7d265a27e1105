/*
 * Turns the "beneficiaryDetails" JSON array string from the launching intent into one formatted
 * text row per beneficiary and shows the rows in a ListView. A JSONException is reported through
 * ErrorReporting and shown to the user as a toast.
 */
package com.talreria.mybank;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.kanjikodescb.mybank.R;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.ErrorReporting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The QR favourites: HomePageGridActivity passes the bank's beneficiary list as the JSON array
 * string "beneficiaryDetails" (BenefName, BenefAccNo, IFSC per beneficiary).
 */
public class PaymentBenefActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_benef);
        List<String> rows = new ArrayList<>();
        try {
            JSONArray benefs = new JSONArray(getIntent().getStringExtra("beneficiaryDetails"));
            for (int i = 0; i < benefs.length(); i++) {
                JSONObject b = benefs.getJSONObject(i);
                // getString throws when any of the three keys is missing, which ends the loop;
                // rows already added before that entry are still shown.
                rows.add(getString(R.string.benef_row, b.getString("BenefName"), b.getString("BenefAccNo"), b.getString("IFSC")));
            }
        } catch (JSONException e) {
            // The empty third argument passes no extra context with the report.
            ErrorReporting.reportError(e, getClass().getName(), "");
            Toast.makeText(this, R.string.some_thing_went_wrong_please_try_after_some_time, Toast.LENGTH_SHORT).show();
        }
        ((ListView) findViewById(R.id.lvBeneficiaries)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
