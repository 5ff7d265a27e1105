package com.norriria.directaccopening;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;

import com.kanjikodescb.mybank.R;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.SecuredSharedPreference;

/**
 * Recurring deposit step (and auto-renewed deposits) after the maturity instruction: a standing
 * instruction to debit the instalments from the funding account, and, where the bank has demand
 * processing, whether dues are recovered through it. Passes on to NomineeDetailsActivity the
 * extras it reads for "DR".
 */
public class StandingInstruction extends BaseActivity {
    Switch sStandingInstructionStatus;
    CheckBox checkboxDemandRecovery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standing_instruction);
        sStandingInstructionStatus = findViewById(R.id.sStandingInstructionStatus);
        checkboxDemandRecovery = findViewById(R.id.checkbox_demandrecovery);
        SecuredSharedPreference sh = new SecuredSharedPreference(this, "impskey", Context.MODE_PRIVATE);
        boolean demandProcessing = sh.getSecuredString("IsDemandProcessingActive", "0").equals("1");
        findViewById(R.id.demandProcessingLyt).setVisibility(demandProcessing ? View.VISIBLE : View.GONE);

        findViewById(R.id.btn_forward).setOnClickListener(v -> {
            Intent intent = new Intent(this, NomineeDetailsActivity.class);
            intent.putExtra("Activity", "DR");
            intent.putExtra("AccountNo", getIntent().getStringExtra("acno"));
            intent.putExtra("isStandingInstructionActive", sStandingInstructionStatus.isChecked() ? "1" : "0");
            intent.putExtra("isActiveDemandProcessing", demandProcessing && checkboxDemandRecovery.isChecked() ? "1" : "0");
            startActivity(intent);
        });
    }
}
