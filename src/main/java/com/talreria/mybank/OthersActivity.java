/*
 * Builds the "More" list from three service flags kept in the "impskey" SecuredSharedPreference.
 * Each flag read as exactly "1" adds a label and its target activity at the same index in two
 * parallel lists. The ListView shows the labels, and a tap opens the class stored at the tapped
 * position. When no flag is set, the empty-state text is shown instead.
 */
package com.talreria.mybank;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.kanjikodescb.mybank.R;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.SecuredSharedPreference;
import com.norriria.loanrepayment.goldloanoffer.GL_OpeningActivity;
import com.norriria.loanrepayment.goldloanoffer.GL_TopUpActivity;
import com.norriria.tds.TDSLandingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The home's "More" screen. It lists the services whose flags, stored by Reg_mPinActivity in the
 * "impskey" store, are "1", and opens the chosen one.
 */
public class OthersActivity extends BaseActivity {
    /**
     * Labels shown by the list; index i here always matches index i in screens, because addService
     * appends to both together.
     */
    List<String> services = new ArrayList<>();
    /**
     * Activities to open, kept in step with services so that the tapped row's position picks its
     * screen.
     */
    List<Class<?>> screens = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_others);
        SecuredSharedPreference sh = new SecuredSharedPreference(this, "impskey", MODE_PRIVATE);
        addService(sh, "IsTdsExemptionActive", R.string.others_tds_exemption, TDSLandingActivity.class);
        addService(sh, "IsJewel_Loan_Opening_Active", R.string.others_gold_loan_opening, GL_OpeningActivity.class);
        addService(sh, "IsJewel_Loan_TopUp_Active", R.string.others_gold_loan_topup, GL_TopUpActivity.class);

        ListView lvServices = findViewById(R.id.lvServices);
        lvServices.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, services));
        // The tapped row's position indexes screens directly; this relies on the adapter rows and
        // screens having the same order and length.
        lvServices.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(OthersActivity.this, screens.get(position))));
        findViewById(R.id.tvNoServices).setVisibility(services.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void addService(SecuredSharedPreference sh, String flag, int name, Class<?> screen) {
        // A missing flag reads as "0", so the service is hidden. Any value other than the exact
        // string "1" also hides it.
        if (TextUtils.equals(sh.getSecuredString(flag, "0"), "1")) {
            services.add(getString(name));
            screens.add(screen);
        }
    }
}
