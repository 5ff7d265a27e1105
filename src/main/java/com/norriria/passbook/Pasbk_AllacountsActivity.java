/*
 * Loads the stored accounts once and binds them to a list. A tap swaps in a details fragment on
 * the back stack, and the list stays hidden while any fragment entry remains.
 */
package com.norriria.passbook;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.kanjikodescb.mybank.R;
import com.norriria.DB.DatabaseHelper;
import com.norriria.accountopening.AccountDetailsFragment;
import com.norriria.helpers.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The passbook: the customer's accounts with their balances, as the last login stored them.
 * Choosing one shows its details (AccountDetailsFragment) in place of the list; Back returns to it.
 */
public class Pasbk_AllacountsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_allaccounts_main);
        // Each map is one account. The adapter reads productName, acno and balAmt, and the click
        // handler reads acno and IsThroughMyBank from the same map.
        final ArrayList<HashMap<String, String>> accounts = new DatabaseHelper(this).getAll_acntDetails();
        final ListView list = findViewById(R.id.listViewAccounts);
        list.setAdapter(new SimpleAdapter(this, accounts, R.layout.listview_allaccounts,
                new String[]{"productName", "acno", "balAmt"}, new int[]{R.id.productName, R.id.accountNo, R.id.balance}));

        final FragmentManager fm = getSupportFragmentManager();
        // Visibility follows back-stack depth: one entry after a tap hides the list, and Back pops
        // it to zero and shows the list again.
        fm.addOnBackStackChangedListener(() -> list.setVisibility(fm.getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Bundle args = new Bundle();
            args.putString("args", accounts.get(position).get("acno"));
            args.putString("isThroughMyBank", accounts.get(position).get("IsThroughMyBank"));
            Fragment details = new AccountDetailsFragment();
            details.setArguments(args);
            // addToBackStack lets Back undo this replace instead of leaving the activity.
            fm.beginTransaction().replace(R.id.fragment_container, details).addToBackStack(null).commit();
        });
    }
}
