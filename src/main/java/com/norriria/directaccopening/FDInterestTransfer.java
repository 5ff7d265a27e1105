package com.norriria.directaccopening;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import com.kanjikodescb.mybank.R;
import com.norriria.helpers.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed deposit step after the maturity instruction: whether the interest is transferred while the
 * deposit runs, and how often. Only frequencies that fit in the deposit's duration in months are
 * offered. Passes on to NomineeDetailsActivity the extras it reads for "FD".
 */
public class FDInterestTransfer extends BaseActivity {
    /** Months of each entry of R.array.intrest_frequency, in the same order. */
    static final int[] FREQUENCY_MONTHS = {1, 3, 6, 12};
    Switch sInterestTransferStatus;
    Spinner spinnerFrequency;
    final List<Integer> frequencyMonths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fdinterest_transfer);
        sInterestTransferStatus = findViewById(R.id.sInterestTransferStatus);
        spinnerFrequency = findViewById(R.id.et_frequency);
        LinearLayout frequencyDetails = findViewById(R.id.Llfrequencydetails);

        String months = getIntent().getStringExtra("durationInMonth");
        int durationInMonth = months == null ? 0 : Integer.parseInt(months);
        String[] names = getResources().getStringArray(R.array.intrest_frequency);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            if (FREQUENCY_MONTHS[i] <= durationInMonth) {
                offered.add(names[i]);
                frequencyMonths.add(FREQUENCY_MONTHS[i]);
            }
        }
        spinnerFrequency.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, offered));
        sInterestTransferStatus.setOnCheckedChangeListener((button, isChecked) ->
                frequencyDetails.setVisibility(isChecked ? View.VISIBLE : View.GONE));
        // Off at first; a deposit shorter than a month offers no frequency, so no transfer.
        sInterestTransferStatus.setEnabled(!offered.isEmpty());

        findViewById(R.id.btn_forward).setOnClickListener(v -> {
            boolean active = sInterestTransferStatus.isChecked();
            Intent intent = new Intent(this, NomineeDetailsActivity.class);
            intent.putExtra("Activity", "FD");
            intent.putExtra("AccountNo", getIntent().getStringExtra("acno"));
            intent.putExtra("isStandingInstructionActive", active ? "1" : "0");
            intent.putExtra("frequecy", active ? String.valueOf(frequencyMonths.get(spinnerFrequency.getSelectedItemPosition())) : "0");
            startActivity(intent);
        });
    }
}
