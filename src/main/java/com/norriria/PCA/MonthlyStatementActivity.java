/*
 * Parses the statement JSON passed in the intent and fills two header texts from formatted string
 * resources. Each transaction becomes one formatted row in a simple text list.
 */
package com.norriria.PCA;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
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
 * The PCA account's bill statement for a month, which HomePageGridActivity fetched and passes as
 * the JSON string "PCAStatementdata": account, month, totals, dues and the month's transactions.
 */
public class MonthlyStatementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_statement);
        // The list is created before parsing so that the adapter is still set after a failure,
        // showing the rows parsed up to that point, or none.
        List<String> rows = new ArrayList<>();
        try {
            // Any missing key or wrong type throws JSONException and ends parsing there, so the
            // headers can be left partly filled.
            JSONObject st = new JSONObject(getIntent().getStringExtra("PCAStatementdata"));
            ((TextView) findViewById(R.id.tvStatementAccount)).setText(getString(R.string.pca_statement_account,
                    st.getString("ProductName"), st.getString("AcNo"), st.getString("Month")));
            ((TextView) findViewById(R.id.tvStatementTotals)).setText(getString(R.string.pca_statement_totals,
                    st.getString("TotalDebit"), st.getString("TotalCredit"), st.getString("DueAmount"), st.getString("DueDate")));
            JSONArray tx = st.getJSONArray("transactions");
            for (int i = 0; i < tx.length(); i++) {
                JSONObject t = tx.getJSONObject(i);
                // One row per transaction, from its date, particulars, amount and the crordr
                // value, in the order the array gives them.
                rows.add(getString(R.string.pca_statement_row, t.getString("trndate"), t.getString("particulars"),
                        t.getString("trnamount"), t.getString("crordr")));
            }
        } catch (JSONException e) {
            // The error is reported and a short toast shown, but the screen stays open.
            ErrorReporting.reportError(e, getClass().getName(), "");
            Toast.makeText(this, R.string.no_details_found, Toast.LENGTH_SHORT).show();
        }
        ((ListView) findViewById(R.id.lvStatement)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
