/*
 * Lets the user choose what happens to a term deposit at maturity and, where money is paid out,
 * which stored account receives it, then records that choice and opens the next screen. onCreate
 * fills the account spinner from the local database with "shortName - accno" labels and fills the
 * maturity-option spinner according to the deposit type. The option listener keeps
 * maturityOptionCode and the visibility of the account picker in step with the selection. The
 * forward button maps the chosen label back to an account number, stores the code with it through
 * DatabaseHelper, and routes by deposit type and code, passing on the incoming extras.
 */
package com.norriria.directaccopening;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.kanjikodescb.mybank.R;
import com.norriria.DB.DatabaseHelper;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.HelperFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaturityInstructionTermDeposit extends BaseActivity {
    /**
     * Starts as "0" and is set to "2" in onCreate for RD; whenever the option listener fires it
     * overwrites the value with "1", "2" or "3" according to the spinner position.
     */
    public String maturityOptionCode="0";
    public ImageView btnForward;
    Spinner accountnumber_spinner,spinnerInterest;
    TextView editdescription;
    HelperFunctions helper ;
    private TextView txtaccountnumber;
    String depositType,AccountNumber,DurationInMonth;
    private ArrayList<String> onMaturityOptionsList;
    private ArrayAdapter<String> onMaturityOptionsAdapter;
    List<HashMap<String, String>> listAcno;
    DatabaseHelper dbhelper;
    /**
     * Account number stored with the maturity code; it stays "" if no spinner label matches an
     * account.
     */
    String Accno="";

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // While helper.LogOut() returns 1, every touch is swallowed, so the screen ignores input
        // in that state.
        if (helper.LogOut()==1){
            return  false;
        }else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maturity_instruction_term_deposit);
        Bundle extras = getIntent().getExtras();
        spinnerInterest=findViewById(R.id.Spinner_interest);
        txtaccountnumber=findViewById(R.id.txtaccountnumber);
        accountnumber_spinner=findViewById(R.id.Spinner_transferto);
        editdescription =findViewById(R.id.editTextdes);

        helper = new HelperFunctions(this);
        // depositType is later compared with equals, so a missing "deposit_type" extra, or no
        // extras at all, makes onCreate throw.
        depositType = extras.getString("deposit_type");

        Intent intent = getIntent();
        AccountNumber = intent.getStringExtra("acno");
        DurationInMonth = intent.getStringExtra("durationInMonth");

        dbhelper = new DatabaseHelper(this);
        listAcno = dbhelper.getAllAccnoWithShortName();
        List<String> accounts = new ArrayList<>();
        for (HashMap<String, String> accno : listAcno) {
            // The label is "shortName - accno", e.g. "SB - 1234"; the forward button finds the
            // account again by this text.
            String displayAccount = accno.get("shortName") + " - " + accno.get("accno");
            accounts.add(displayAccount);
        }
        ArrayAdapter<String> accountAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, accounts);
        accountAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        accountnumber_spinner.setAdapter(accountAdapter);


        onMaturityOptionsList = new ArrayList<>();
        // RD offers only "Credit to account", so only position 0 exists; the "2" set here is
        // replaced by "1" once the listener reports that position.
        if (depositType.equals("RD"))
        {
            onMaturityOptionsList.add("Credit to account");
            maturityOptionCode="2";

        }else
        {    onMaturityOptionsList.add("Credit to account");
            onMaturityOptionsList.add("Auto renew");
            onMaturityOptionsList.add("Auto renew without interest");
        }


        onMaturityOptionsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, onMaturityOptionsList);
        spinnerInterest.setAdapter(onMaturityOptionsAdapter);
        spinnerInterest.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // Positions follow list order: 0 is credit to account, 1 is auto renew and 2 is
                // auto renew without interest. Full renewal pays nothing out, so the account
                // picker and its label are hidden.
                if (i == 1) {//auto renew with interest
                    maturityOptionCode ="2";
                    accountnumber_spinner.setVisibility(View.GONE);
                    txtaccountnumber.setVisibility(View.GONE);
                    editdescription.setText(R.string.principal_with_interest_is_renewed_for_the_same_duration_at_current_interest_rate);

                } else if (i == 2) {//auto renew without interest
                    maturityOptionCode ="3";
                    accountnumber_spinner.setVisibility(View.VISIBLE);
                    txtaccountnumber.setVisibility(View.VISIBLE);
                    editdescription.setText(R.string.auto_renew_without_interest_description);

                } else {//credit to account
                    maturityOptionCode ="1";
                    accountnumber_spinner.setVisibility(View.VISIBLE);
                    txtaccountnumber.setVisibility(View.VISIBLE);
                    editdescription.setText(R.string.principal_with_interest_is_credited_to_the_chosen_account);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        btnForward = findViewById(R.id.btn_forward);
        btnForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getSelectedItem returns null on an empty account list, so toString throws here.
                String selectedAccount = accountnumber_spinner.getSelectedItem().toString();
                for (HashMap<String, String> accno : listAcno) {
                    String accountNo = accno.get("accno");
                    // The account whose label is the one chosen. If none matches, Accno keeps
                    // its previous value.
                    if (selectedAccount.equals(accno.get("shortName") + " - " + accountNo)) {
                        Accno = accno.get("accno");
                        break;
                    }
                }

                // FD always goes to FDInterestTransfer. Otherwise RD, or auto renew (code "2"),
                // goes to StandingInstruction, and the remaining cases (codes "1" and "3" for
                // other types) go to NomineeDetailsActivity.
                if(depositType.equals("FD")){

                    Intent intent = new Intent(MaturityInstructionTermDeposit.this, FDInterestTransfer.class);
                    // Accno is stored even for auto renew, where the picker is hidden; it then
                    // holds whatever account the hidden spinner still has selected.
                    dbhelper.insertDrctAccOpengMaturityOptCode(maturityOptionCode,Accno);
                    Bundle extras = getIntent().getExtras();
                    if (extras != null) {
                        intent.putExtras(extras); // Forward data to FDInterestTransfer
                    }
                    // Added after the copied extras, so this value replaces any "durationInMonth"
                    // key they carried.
                    intent.putExtra("durationInMonth", DurationInMonth);

                    startActivity(intent);

                }else if(depositType.equals("RD") ||maturityOptionCode.equals("2")){

                    Intent intent = new Intent(MaturityInstructionTermDeposit.this, StandingInstruction.class);
                    dbhelper.insertDrctAccOpengMaturityOptCode(maturityOptionCode,Accno);
                    Bundle extras = getIntent().getExtras();
                    if (extras != null) {
                        intent.putExtras(extras); // Forward data to Standing Instruction

                    }
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(MaturityInstructionTermDeposit.this, NomineeDetailsActivity.class);
                    dbhelper.insertDrctAccOpengMaturityOptCode(maturityOptionCode,Accno);
                    // These two extras are put before putExtras(extras), so incoming extras with
                    // the same keys replace them.
                    intent.putExtra("Activity", "other");
                    intent.putExtra("AccountNo", AccountNumber);

                    Bundle extras = getIntent().getExtras();
                    if (extras != null) {
                        intent.putExtras(extras); // Forward data to NomineeDetailsActivity
                    }

                    startActivity(intent);
                }
            }
        });
    }
}
