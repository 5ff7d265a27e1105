/*
 * Reads the account and date range from the launching intent and shows them in the header. It then
 * lists that account's stored transactions between the From and To dates.
 */
package com.norriria.passbook;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.kanjikodescb.mybank.R;
import com.norriria.DB.DatabaseHelper;
import com.norriria.helpers.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The stored transactions of one account in the range Pasbk_trnscnFromToActivity chose: extras
 * "acNo", "From" and "To" (yyyy-MM-dd), and "fromDateUI" and "toDateUI" as the user saw them.
 */
public class Pasbk_trnscnHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trnscnhistory);
        Intent intent = getIntent();
        String acNo = intent.getStringExtra("acNo");
        ((TextView) findViewById(R.id.acNo)).setText(acNo);
        ((TextView) findViewById(R.id.heading)).setText(getString(R.string.transactions_from_to,
                intent.getStringExtra("fromDateUI"), intent.getStringExtra("toDateUI")));

        // The query gets the yyyy-MM-dd From and To extras, while the UI-format dates are used
        // only for the heading above.
        ArrayList<HashMap<String, String>> transactions = new DatabaseHelper(this)
                .getTransactionsFromTo(acNo, intent.getStringExtra("From"), intent.getStringExtra("To"));
        ListView list = findViewById(R.id.listViewTransactions);
        // The emptyText view takes the list's place whenever the adapter holds no rows.
        list.setEmptyView(findViewById(R.id.emptyText));
        // A null result becomes an empty list, so SimpleAdapter gets a list and the empty view
        // appears.
        list.setAdapter(new SimpleAdapter(this, transactions == null ? new ArrayList<HashMap<String, String>>() : transactions,
                R.layout.transactionhistory_list_design, new String[]{"trndate", "particulars", "trnamount", "crordr"},
                new int[]{R.id.date, R.id.description, R.id.amount, R.id.crordr}));
    }
}
