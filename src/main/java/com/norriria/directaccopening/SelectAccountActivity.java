/*
 * Collects the amount and duration for a new deposit, asks the server for its maturity values,
 * checks them and hands them on to MaturityInstructionTermDeposit. onCreate reads the product
 * limits and defaults from the launching Intent and fixes the reference time that getDate measures
 * the entered duration from. Editing either field clears earlier results and shows Get Values.
 * That button, or a change of duration unit, checks the minimum amount and runs
 * callApiToGetMaturityAmount, whose GetMaturityAmount task posts the form and fills ROI, maturity
 * amount and date. The forward button runs validate(), which returns true on the first failed
 * check, and only a false result lets onClick save the values and open the next screen.
 */
package com.norriria.directaccopening;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.kanjikodescb.mybank.R;
import com.norriria.DB.DatabaseHelper;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.HelperFunctions;
import com.norriria.helpers.HelperIMPS;
import com.norriria.webservices.APIRequests;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAccountActivity extends BaseActivity implements View.OnClickListener , TextWatcher {

    private ImageView nextButton;
    private EditText etYears, etAmount;
    private Spinner spinner_duration;
    private Spinner account_spinner;
    Button getValues;

    private TextView tvheading, tvRoi, tvMaturityAmount, tvMaturityDate;
    private String status;
    String maturityAmtValue, maturityAmount;
    private String appKey;

    String Url = "";
    private JSONObject jsonObject;
    Calendar c;
    HelperFunctions helper;
    String Mode;
    HelperIMPS helperIMPS;
    String modeLabel;
    Boolean B_amount = false, B_years = false;
    List<HashMap<String, String>> listAcno;
    private ArrayAdapter<String> durationAdapter;
    String availableBalance, ProductID, DefaultDuration, DefaultDurationMode, MinimumOpeningAmount, ip,durations;
     DatabaseHelper dbhelper;
    String customDisplayAccount;
    /**
     * The "0" default is replaced in onCreate by the customDisplayAccPosition extra, which may be
     * null if the Intent lacks it.
     */
    String customDisplayAccPosition = "0";
    private String depositType;
    /**
     * MinimumDurationInDays comes from the Intent with a default of 0, which puts the minimum
     * maturity instant at the moment onCreate runs.
     */
    int MinimumDurationInDays, durationcheck;
    String macID;
    /**
     * All three are epoch milliseconds. currentTime is captured once in onCreate.
     * minimumMaturityTime is currentTime plus MinimumDurationInDays. enteredMaturityTime is
     * recomputed by getDate on each unit or duration change.
     */
    long minimumMaturityTime, currentTime, enteredMaturityTime;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While helper.LogOut() returns 1, every touch is reported as unhandled here and never
        // reaches the screen's views.
        if (helper.LogOut() == 1) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    private ArrayList durationList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_account);
        account_spinner = findViewById(R.id.account_spinner);
        spinner_duration = findViewById(R.id.spinner_duration);
        tvMaturityAmount = findViewById(R.id.edt_maturity_amount);
        tvMaturityDate = findViewById(R.id.edt_maturity_date);

        nextButton = findViewById(R.id.btn_forward);
        getValues = findViewById(R.id.getValues);
        helperIMPS = new HelperIMPS(this);
        etYears = findViewById(R.id.edt_years);
        etAmount = findViewById(R.id.edt_amount);
        nextButton.setOnClickListener(this);
        ip = getString(R.string.ip);
        helper = new HelperFunctions(this);
        Intent intent = getIntent();
        dbhelper = new DatabaseHelper(this);
        depositType = intent.getStringExtra("deposit_type");
        MinimumDurationInDays = intent.getIntExtra("MinimumDurationInDays", 0);
        customDisplayAccount = intent.getStringExtra("customDisplayAccountNumber");
        customDisplayAccPosition = intent.getStringExtra("customDisplayAccPosition");
        MinimumOpeningAmount = intent.getStringExtra("MinimumOpeningAmount");
        availableBalance = intent.getStringExtra("availableBalance");
        DefaultDuration = intent.getStringExtra("DefaultDuration");
        DefaultDurationMode = intent.getStringExtra("DefaultDurationMode");
        macID = helper.getUUID();

        Calendar calendar = Calendar.getInstance();
        // The earliest allowed maturity instant. validate() compares enteredMaturityTime against it.
        calendar.add(Calendar.DATE, MinimumDurationInDays);
        // Example: with MinimumDurationInDays 90, this is the onCreate instant plus 90 calendar
        // days.
        minimumMaturityTime = calendar.getTimeInMillis();

        Mode = DefaultDurationMode;
        tvRoi = findViewById(R.id.tv_roi);
        // c is reused by getDate, which resets it to currentTime before each add, so maturity is
        // always measured from when the screen opened.
        c = Calendar.getInstance();

        currentTime = c.getTimeInMillis();


        tvRoi = findViewById(R.id.tv_roi);
        appKey = getString(R.string.appKey);
        ProductID = intent.getStringExtra("ProductID");


        // Set before the text watchers are attached below, so this initial text does not
        // trigger afterTextChanged.
        etYears.setText(DefaultDuration);
        tvRoi.setText("0");

        // Any DefaultDurationMode other than "D" or "M" is treated as years, so
        // enteredMaturityTime is set even before the user touches anything.
        if (DefaultDurationMode.equals("D")) {
            getDate(Calendar.DATE);
        } else if (DefaultDurationMode.equals("M")) {
            getDate(Calendar.MONTH);
        } else {
            getDate(Calendar.YEAR);
        }
        // Builds the unit list and preselects the entry matching DefaultDurationMode.
        spinner_duration();

        dbhelper = new DatabaseHelper(this);
        etYears.addTextChangedListener(this);
        etAmount.addTextChangedListener(this);
        // Get Values does nothing while the amount is empty. Example: MinimumOpeningAmount "1000"
        // and amount "500" shows "Amount should not be less than 1000.0", because the double is
        // concatenated. Only an amount at or above the minimum with a non-empty duration sends the
        // request.
        getValues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = etAmount.getText().toString();
                String Year = etYears.getText().toString();
                if(!amount.isEmpty()) {
                    double Amount = Double.parseDouble(amount);
                    double minimumAmount = Double.parseDouble(MinimumOpeningAmount);
                    if (Amount >= minimumAmount) {
                        if (TextUtils.isEmpty(Year)){
                            showDialog("Error!", "Please Enter a duration");
                        } else {
                            callApiToGetMaturityAmount();
                        }
                    } else {
                        showDialog("Error!", "Amount should not be less than " + minimumAmount);
                    }
                }
            }
        });
        // Changing the unit matters only when both fields hold non-zero numbers. The label is
        // mapped to Y, M or D, enteredMaturityTime is recomputed in that unit, and the Get Values
        // click is replayed so the server values match the new unit.
        spinner_duration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String years = etYears.getText().toString();
                String amount = etAmount.getText().toString();
                if(!amount.isEmpty() && !years.isEmpty()) {
                modeLabel = spinner_duration.getSelectedItem().toString();
                    double Years = Double.parseDouble(years);
                    double Amount = Double.parseDouble(amount);
                    if(Years != 0.0 && Amount != 0.0) {
                        if (!modeLabel.equals("-select-")) {
                            switch (modeLabel) {
                                case "Year(s)":
                                    Mode = "Y";
                                    getDate(Calendar.YEAR);
                                    break;
                                case "Month(s)":
                                    Mode = "M";
                                    getDate(Calendar.MONTH);
                                    break;
                                case "Day(s)":
                                    Mode = "D";
                                    getDate(Calendar.DATE);
                                    break;
                            }
                            // callOnClick runs the same handler as a user tap, including the
                            // minimum amount check, even when the button is invisible.
                            getValues.callOnClick();
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        tvheading = findViewById(R.id.tvheading);

        // TextUtils.equals accepts a null depositType, and every value other than FD, RD and CC
        // gets the generic term deposit heading.
        if (TextUtils.equals(depositType, "FD")) {
            tvheading.setText(R.string.enter_fixed_deposit_details);
        } else if (TextUtils.equals(depositType, "RD")) {
            tvheading.setText(R.string.enter_recurring_deposit_details);
        } else if (TextUtils.equals(depositType, "CC")) {
            tvheading.setText(R.string.enter_cumulative_deposit_details);
        } else {
            tvheading.setText(R.string.enter_term_deposit_details);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    /**
     * Shared by both fields, so the button's visibility follows whichever field was edited last.
     * Emptying the amount hides Get Values even when the duration still holds text.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if(!editable.toString().isEmpty()){
            getValues.setVisibility(View.VISIBLE);

            // Clearing the results makes validate() fail on the empty maturity amount, so a
            // changed amount or duration can't be submitted with values calculated for the old
            // input.
            tvMaturityAmount.setText("");
            tvMaturityDate.setText("");
            tvRoi.setText("");
        } else{
            getValues.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Non-cancelable, so only OK closes it. Used for blocking errors, while lighter problems use
     * Toasts.
     */
    void showDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SelectAccountActivity.this);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", (dialog, i) -> {
            dialog.dismiss();

        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The parameters are read by position, so execute must pass URL, device id, product id,
     * amount, duration, mode letter and app key in exactly that order, as
     * callApiToGetMaturityAmount does.
     */
    public class GetMaturityAmount extends AsyncTask<String, Void, String> {

        /**
         * Non-cancelable while the request runs, so the fields can't be edited until onPostExecute
         * dismisses it.
         */
        private ProgressDialog Dialog = new ProgressDialog(SelectAccountActivity.this, R.style.CustomDialog);

        @Override
        protected void onPreExecute() {
            Dialog.setMessage("Processing");
            Dialog.setCancelable(false);
            Dialog.show();
            // Hides the soft keyboard so the results that arrive later are not covered.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(tvRoi.getWindowToken(), 0);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String Url = params[0];
            String macId = params[1];
            String Productid = params[2];
            String amount = params[3];
            String duration = params[4];
            String durationmode = params[5];
            String appkey = params[6];

            APIRequests apiRequests = new APIRequests(SelectAccountActivity.this);

            // Building Parameters
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("mac_id", macId));
            nameValuePairs.add(new BasicNameValuePair("productId", Productid));
            nameValuePairs.add(new BasicNameValuePair("amount", amount));
            nameValuePairs.add(new BasicNameValuePair("duration", duration));
            nameValuePairs.add(new BasicNameValuePair("mode", durationmode));
            nameValuePairs.add(new BasicNameValuePair("appKey", appkey));

            // Runs off the UI thread. The returned text is parsed only in onPostExecute.
            return apiRequests.postRequest(Url, nameValuePairs);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Dialog.dismiss();
            Log.e("result", " " + result);
            try {
                // A response that fails to parse or lacks "status" is handled like a status of
                // "false".
                jsonObject = new JSONObject(result);
                status = jsonObject.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
                status = "false";
            }

            if ("true".equals(status)) {
                try {
                    // maturityAmt holds a JSON string that is parsed again. jsonObject is replaced
                    // by that inner object, which carries MaturityAmtValue, ROI and DueDate.
                    maturityAmount = jsonObject.getString("maturityAmt");
                    jsonObject = new JSONObject(maturityAmount);
                    maturityAmtValue = jsonObject.getString("MaturityAmtValue");
                    // All three values are read before any view is set, so a missing key leaves
                    // every result view unchanged. Get Values then stays hidden until the next
                    // edit.
                    String ROI = jsonObject.getString("ROI");
                    String maturityDate = jsonObject.getString("DueDate");
                    tvRoi.setText(ROI);
                    tvMaturityAmount.setText(maturityAmtValue);
                    // Only the first 10 characters of DueDate are shown, so DueDate must be at
                    // least that long.
                    tvMaturityDate.setText(maturityDate.substring(0, 10));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // No values came: Get Values comes back for another try.
                getValues.setVisibility(View.VISIBLE);
                Toast.makeText(SelectAccountActivity.this, R.string.some_thing_went_wrong_please_try_after_some_time, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Also re-derives Mode and enteredMaturityTime, so the maturity check in validate() always
     * matches the unit the server was asked about.
     */
    void callApiToGetMaturityAmount() {

        // Hidden while a request is outstanding. It reappears when the request fails, or on the
        // next text edit, including when the Toast path below sends no request.
        getValues.setVisibility(View.INVISIBLE);
        String Years = etYears.getText().toString();
        String Amount = etAmount.getText().toString();
        // The request sends the one-letter code (Y, M or D) of the label shown now, and the
        // entered duration is measured in that unit for validate().
        modeLabel = spinner_duration.getSelectedItem().toString();

        Url = ip+"/term-deposit/get-maturity-amount/";

        if (Years.isEmpty() || modeLabel.equals("-select-")) {
            Toast.makeText(this, "Please choose Duration & Duration mode", Toast.LENGTH_SHORT).show();
        } else {
            // The mode is the label's first letter: "Year(s)" gives Y, "Month(s)" gives M and
            // "Day(s)" gives D.
            Mode = modeLabel.substring(0, 1);
            getDate(Mode.equals("D") ? Calendar.DATE : Mode.equals("M") ? Calendar.MONTH : Calendar.YEAR);
            // calling async task to get maturity amount
            new GetMaturityAmount().execute(Url, macID, ProductID, Amount, Years, Mode, appKey);
        }
    }

    /**
     * Sets enteredMaturityTime to the onCreate time plus the typed count in the given Calendar unit
     * (DATE, MONTH or YEAR). The duration text must be an integer, or parseInt throws. Empty text
     * counts as 0.
     */
    public void getDate(int unit) {
        String years = etYears.getText().toString();
        int year = 0;
        if (!years.equals("")) {
            year = Integer.parseInt(years);
        }
        // Resetting to currentTime first stops repeated calls from stacking. Example: duration "2"
        // with Calendar.MONTH gives the onCreate instant plus two months, however often it runs.
        c.setTime(new Date(currentTime));
        c.add(unit, year);
        enteredMaturityTime = c.getTimeInMillis();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_forward) {
            // validate() returns true when a check fails, so the negation is the success path.
            if (!validate()) {
                String str_amount = etAmount.getText().toString();
                String str_duration = etYears.getText().toString();
                // validate() has already rejected an empty duration, but a non-integer duration
                // makes parseInt throw.
                int years = Integer.parseInt(str_duration);

                double durationInMonth = 0;
                String durations = null;

                // 0.032855 approximates the number of months per day
                if (Mode.equals("Y")) {
                    // Durations are converted to whole months, rounded up. Example: 2 years gives
                    // 2*365 = 730 days, times 0.032855 = 23.98, so 24. 100 days gives 3.29, so 4.
                    // Months pass through unchanged.
                    durationInMonth = (years * 365 * 0.032855);
                    durations = String.valueOf((int)Math.ceil(durationInMonth));
                } else if (Mode.equals("D")) {
                    durationInMonth = (years * 0.032855);
                    durations = String.valueOf((int)Math.ceil(durationInMonth));
                } else if (Mode.equals("M")) {
                    durations = str_duration;
                 }


                Intent intent = new Intent(SelectAccountActivity.this, MaturityInstructionTermDeposit.class);
                // All extras that opened this screen are copied forward, and the puts below
                // override acno, durationInMonth and customDisplayAccountNumber.
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    intent.putExtras(bundle);
                }

                maturityAmount = tvMaturityAmount.getText().toString();
                String ROI = tvRoi.getText().toString();
                String maturityDate = tvMaturityDate.getText().toString();

                // The row is written before the zero-amount check below, using the stored
                // str_duration in its original unit together with Mode.
                dbhelper.insertDrctAccOpeningSelectAcc(customDisplayAccount, maturityAmount, str_amount, str_duration, Mode, ROI, maturityDate);

                if (!str_amount.equals("0")) {
                    intent.putExtra("acno", customDisplayAccount);
                    intent.putExtra("durationInMonth", durations);
                    // The customDisplayAccountNumber extra is given the position value read from
                    // customDisplayAccPosition, not customDisplayAccount.
                    intent.putExtra("customDisplayAccountNumber", customDisplayAccPosition);
                    startActivity(intent);
                } else {
                    Toast.makeText(SelectAccountActivity.this, R.string.please_enter_the_amount_greater_than_zero, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void spinner_duration() {
        durationList = new ArrayList();

        // RD products offer no Day(s) unit, so an RD default mode of "D" matches nothing and the
        // spinner stays on "-select-".
        if (TextUtils.equals(depositType, "RD")){
            durationList.add("-select-");
            durationList.add("Year(s)");
            durationList.add("Month(s)");
        } else {
            durationList.add("-select-");
            durationList.add("Year(s)");
            durationList.add("Month(s)");
            durationList.add("Day(s)");
        }
        durationAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, durationList);
        spinner_duration.setAdapter(durationAdapter);
        for (int i = 0; i < durationList.size(); i++) {
            // Matches by first letter: "Y" selects Year(s), "M" Month(s) and "D" Day(s).
            // "-select-" starts with a dash and is never chosen here.
            if (durationList.get(i).toString().startsWith(DefaultDurationMode.toUpperCase())) {
                spinner_duration.setSelection(i);
            }
        }
    }

    /**
     * Returns true and shows a message at the first failing check, and returns false only when all
     * pass. Order matters: the empty maturity-amount check comes before the ROI parse because both
     * views are cleared together, so tvRoi holds a server value when it is parsed.
     */
    public boolean validate() {

        Date minimumMaturityDate = new Date(minimumMaturityTime);
        Date enteredMaturityDate = new Date(enteredMaturityTime);
        if (etAmount.getText().toString().length() <= 0) {
            etAmount.setError("Please provide amount");
            showDialog("Error!", "Please provide amount!");
            return true;
        } else if (Double.parseDouble(availableBalance) < Double.parseDouble(etAmount.getText().toString())) {
            showDialog("Insufficient Balance!", "Your account balance (₹ " + availableBalance + ") is insufficient for this action!.");
            return true;
        } else if (tvMaturityAmount.getText().toString().isEmpty()) {
            showDialog("Error!", "Enter an amount and then click 'Get Values' button!.");
            return true;
        } else if (Double.parseDouble(tvRoi.getText().toString()) <= 0){
            showDialog("Invalid Duration!", "Please enter a different duration or contact Admin!.");
            return true;
        } else if (etAmount.getText().toString().equals("0")) {
            Toast.makeText(this, R.string.amount_should_not_be_less_than_1, Toast.LENGTH_SHORT).show();
            return true;
        } else if (Double.parseDouble(etAmount.getText().toString()) < Double.parseDouble(MinimumOpeningAmount)) {
            Toast.makeText(this, getString(R.string.minium_opening_amount_should_be) + Double.parseDouble(MinimumOpeningAmount), Toast.LENGTH_SHORT).show();
            etAmount.requestFocus();
            return true;
        } else if (etYears.getText().toString().isEmpty()) {
            etYears.setError("Please provide period");
            return true;
        } else if (etYears.getText().toString().equals("0")) {
            Toast.makeText(this, R.string.tenure_deposit_should_not_be_less_than_1, Toast.LENGTH_SHORT).show();
            return true;
        } else if (tvMaturityAmount.getText().toString().length() <= 0) {
            return true;
        } else if (spinner_duration.getSelectedItem().toString().equals("-select-")) {
            Toast.makeText(this, R.string.select_duration, Toast.LENGTH_SHORT).show();
            return true;
        } else if (enteredMaturityDate.before(minimumMaturityDate)){
            if(Mode.equals("Y")){
                // Example: 365 days gives "1 year(s)". 180 days is not whole years but is 6 whole
                // months, so "6 month(s)". 100 days gives "100 day(s)".
                int years = MinimumDurationInDays/365;
                int yearsCheck = MinimumDurationInDays%365;
                if(yearsCheck == 0){
                    Toast.makeText(SelectAccountActivity.this,"Duration should not be less than "+years+" year(s)",Toast.LENGTH_SHORT).show();
                    return true;
                } else {
                    int months = MinimumDurationInDays/30;
                    int mCheck = MinimumDurationInDays%30;
                    if(mCheck == 0){
                        Toast.makeText(SelectAccountActivity.this,"Duration should not be less than "+months+" month(s)",Toast.LENGTH_SHORT).show();
                        return true;
                    } else {
                        Toast.makeText(SelectAccountActivity.this,"Duration should not be less than "+MinimumDurationInDays+" day(s)",Toast.LENGTH_SHORT).show();
                        return  true;
                    }
                }
            }else if(Mode.equals("M")){
                // Example: 90 days gives "3 month(s)", while 45 days falls through to "45 day(s)".
                int month = MinimumDurationInDays/30;
                int mCheck = MinimumDurationInDays%30;
                if(mCheck == 0){
                    Toast.makeText(SelectAccountActivity.this,"Duration should not be less than "+month+" month(s)",Toast.LENGTH_SHORT).show();
                    return true;
                } else {
                    Toast.makeText(SelectAccountActivity.this,"Duration should not be less than "+MinimumDurationInDays+" day(s)",Toast.LENGTH_SHORT).show();
                    return  true;
                }


            }else if(Mode.equals("D")){
                Toast.makeText(SelectAccountActivity.this,"Duration should not be less than "+MinimumDurationInDays+" day(s)",Toast.LENGTH_SHORT).show();
                return true;
            }
            // A Mode other than Y, M or D still blocks the user, but without a message.
            return true;
        }

        return false;
    }
}
