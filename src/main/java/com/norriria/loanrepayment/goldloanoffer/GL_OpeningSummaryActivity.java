/*
 * Totals the weight and market value of the gold packets handed in by the launching screen, then
 * lets the user pick a tenure and an amount before choosing a loan scheme. Two server calls run in
 * order: the get-schemes button posts tenure, net weight, mode and amount to fill the scheme
 * spinner, and picking a spinner entry posts that scheme's product ID to fetch the interest rate
 * and due date. Shared fields such as duration, durationMode, applyAmount, schemeID, isOD and
 * sanctioned carry values between the listeners, the two tasks and the Intent to the payment
 * screen. Any change to tenure or amount hides the scheme section and Continue, so both calls have
 * to be repeated.
 */
package com.norriria.loanrepayment.goldloanoffer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.kanjikodescb.mybank.R;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.HelperIMPS;
import com.norriria.models.GL_PacketsData;
import com.norriria.models.GL_SchemesData;
import com.norriria.webservices.APIRequests;
import com.talreria.mybank.CommonErrorDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GL_OpeningSummaryActivity extends BaseActivity {

    SeekBar tenureSeekBar;
    Spinner spin;
    String urlForScheme;
    String productDetailsUrl;
    String appKey;
    HelperIMPS helperIMPS;
    TextView grossWeightTv, netWeightTv, totalMarketValueTv, renewalDateTv, tenureTv, roiTv, hintTv1, hintTv2, hintTv3, eligibleAmountTv;

    /**
     * Runs parallel to schemesList: when schemes are loaded, index 0 of both is the placeholder,
     * so a spinner position can be used directly as a schemesList index.
     */
    String[] schemes;
    String schemeID, isOD, sanctioned;
    ArrayList<GL_PacketsData> selectedPackets = new ArrayList<>();
    ArrayList<GL_SchemesData> schemesList = new ArrayList<>();

    Button continueButton, backButton, getSchemesButton;
    RadioGroup durationModeRg;
    /**
     * The totals are kept as strings and re-parsed on every addition in onCreate; netWeight is
     * also what gets posted as GoldWeight.
     */
    String netWeight = "0.0";
    String grossWeight = "0.0";
    String totalMarketValue = "0.0";
    /**
     * The defaults match months mode at 12, the same values the radio group sets for months;
     * duration always holds the raw seek bar progress as a string.
     */
    String durationMode = "M";
    EditText applyAmountEt;
    /**
     * Updated without its ₹ prefix only when the get-schemes button is clicked, so Continue
     * validates the amount from that click, not the text currently in the field.
     */
    String applyAmount="0";
    String duration="12";

    private String formattedAmountWithDecimal(String value)
    {
        // Rounds to two decimals in the default locale, for example "1234.5" becomes "1234.50"; a
        // non-numeric value throws NumberFormatException from parseDouble.
        return String.format("%.2f", Double.parseDouble(value));
    }

    /**
     * Inserts available schemes data to model class
     * @param array jsonArray of available schemes from server
     */
    private void insertDataToModelClass(JSONArray array) {
        // With no schemes the spinner is not rebuilt; the caller then finds schemesList empty and
        // shows the no-schemes toast instead of the scheme section.
        if(array.length()==0)
        {
            schemes = new String[0];
            schemesList.clear();
        }
        else {
            // One extra slot for the placeholder, so three schemes give a four-entry array whose
            // positions 1 to 3 match schemesList indices 1 to 3.
            schemes = new String[array.length()+1];
            schemes[0]="-select scheme-";

            schemesList.clear();
            // An empty model at index 0 keeps schemesList aligned with the placeholder entry in
            // schemes.
            schemesList.add(new GL_SchemesData());


            for (int i = 0; i < array.length(); i++) {
                GL_SchemesData item = new GL_SchemesData();
                try {
                    schemes[i+1]=array.getJSONObject(i).getString("Scheme");

                    item.setProductID(array.getJSONObject(i).getString("ProductID"));
                    item.setScheme(array.getJSONObject(i).getString("Scheme"));
                    // Only a case-insensitive "true" becomes "1"; any other value becomes "0".
                    item.setIsOD(array.getJSONObject(i).getString("IsOD").equalsIgnoreCase("true") ? "1" : "0");
                    item.setEligiblePercentage(array.getJSONObject(i).getString("Eligiblepercentage"));
                    item.setMarketValue(array.getJSONObject(i).getString("MarketValue"));
                    item.setEligibleAmount(array.getJSONObject(i).getString("EligibleAmount"));
                    schemesList.add(item);
                } catch (Exception e) {
                    // A missing key or non-object entry shows this toast for that entry and the
                    // loop moves on to the next one.
                    Toast.makeText(GL_OpeningSummaryActivity.this, "Something went wrong!.", Toast.LENGTH_SHORT).show();
                }

            }

            setSchemeSpinner();

        }


    }

    /**
     * Sets the radio group listener that switches the tenure seek bar between months mode and days mode
     */
    private void setDurationMode() {
        // Only installs the listener; until the user switches buttons the field defaults decide
        // the mode and duration.
        durationModeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                findViewById(R.id.schemeLyt).setVisibility(View.VISIBLE);
                int selectedId = durationModeRg.getCheckedRadioButtonId();

                if (selectedId==R.id.rbMonths)
                {
                    // setMax and setProgress can fire the seek bar listener, which writes duration
                    // and the tenure text using the old mode and hides the scheme section; the
                    // assignments after them overwrite duration and the label with the new mode's
                    // defaults.
                    tenureSeekBar.setMax(36);
                    tenureSeekBar.setProgress(12);
                    durationMode="M";
                    duration="12";
                    hintTv1.setText("0");
                    hintTv2.setText("18");
                    hintTv3.setText("36");

                    tenureTv.setText("12 Months");
                }
                else {

                    // Days mode spans 0 to 366 with a default of 90; the three hint labels show
                    // the minimum, midpoint and maximum of the active range.
                    tenureSeekBar.setMax(366);
                    tenureSeekBar.setProgress(90);
                    durationMode="D";
                    duration="90";
                    hintTv1.setText("0");
                    hintTv2.setText("182");
                    hintTv3.setText("366");
                    tenureTv.setText("90 Days");

                }

            }
        });
    }

    private void setSchemeSpinner() {
        ArrayAdapter adapter = new ArrayAdapter(GL_OpeningSummaryActivity.this, R.layout.custom_spinner_list_item, schemes);
        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spin.setAdapter(adapter);
        // A real scheme fills the eligible amount and starts the loan-details call; the
        // placeholder clears the eligible amount, rate and due date. Both paths hide Continue
        // until details load again.
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(!spin.getSelectedItem().equals("-select scheme-"))
                {
                    // The spinner position indexes schemesList directly because of the placeholder
                    // alignment built in insertDataToModelClass.
                    isOD=schemesList.get(spin.getSelectedItemPosition()).getIsOD();
                    schemeID=schemesList.get(spin.getSelectedItemPosition()).getProductID();
                    sanctioned=schemesList.get(spin.getSelectedItemPosition()).getEligibleAmount();

                    // sanctioned is the scheme's EligibleAmount, displayed for example as "₹
                    // 50000.00", and later caps the amount Continue accepts.
                    eligibleAmountTv.setText("₹ "+ formattedAmountWithDecimal(sanctioned));
                    continueButton.setVisibility(View.GONE);
                    roiTv.setText("------");
                    renewalDateTv.setText("------");
                    // Sends the same duration, mode and amount used to fetch the schemes, since
                    // changing any of them hides the scheme section before another selection can
                    // be made.
                    new GetProductLoanDetails().execute(productDetailsUrl, appKey, duration,durationMode, applyAmount, schemeID);
                }
                else
                {
                    continueButton.setVisibility(View.GONE);
                    eligibleAmountTv.setText("------");
                    roiTv.setText("------");
                    renewalDateTv.setText("------");
                }
                // Hides the soft keyboard using the window token of the currently focused view.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(GL_OpeningSummaryActivity.this.getCurrentFocus().getWindowToken(), 0);
            }

            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gl_opening_summary);

        tenureSeekBar = findViewById(R.id.seekBar);
        spin=findViewById(R.id.spRepaymentOption);
        // Both endpoints share the base address from the ip string resource.
        urlForScheme = getString(R.string.ip) + "/Payments/GetPreapprovedLoanProducts";
        productDetailsUrl = getString(R.string.ip) + "/Payments/GetProductLoanDetails";
        appKey = getString(R.string.appKey);
        helperIMPS = new HelperIMPS(GL_OpeningSummaryActivity.this);
        grossWeightTv = findViewById(R.id.grossWeight);
        netWeightTv = findViewById(R.id.netWeight);
        totalMarketValueTv = findViewById(R.id.totalMarketValue);
        tenureTv = findViewById(R.id.tenure);
        renewalDateTv = findViewById(R.id.renewalDate);
        durationModeRg = findViewById(R.id.radioGroup);
        hintTv1 = findViewById(R.id.hint1);
        hintTv2 = findViewById(R.id.hint2);
        hintTv3 = findViewById(R.id.hint3);
        roiTv = findViewById(R.id.roi);
        applyAmountEt = findViewById(R.id.applyAmount);
        backButton = findViewById(R.id.backButton);
        continueButton = findViewById(R.id.continueButton);
        getSchemesButton = findViewById(R.id.buttonGetSchemes);
        eligibleAmountTv = findViewById(R.id.eligibleAmount);

        // Replaces the empty default list with the packets from the Intent; the loop below
        // iterates this list straight away.
        selectedPackets = (ArrayList<GL_PacketsData>) getIntent().getSerializableExtra("selectedPackets");

        // Continue button stays hidden until loan details for a selected scheme are loaded
        continueButton.setVisibility(View.GONE);
        for (GL_PacketsData data : selectedPackets) {
            // Each field is summed as a double and stored back as a string, e.g. net weights 10.5
            // and 4.25 turn "0.0" into "10.5" and then "14.75", shown unformatted with " g".
            netWeight = String.valueOf(Double.parseDouble(netWeight) + Double.parseDouble(data.getNetWeight()));
            grossWeight = String.valueOf(Double.parseDouble(grossWeight) + Double.parseDouble(data.getGrossWeight()));
            totalMarketValue = String.valueOf(Double.parseDouble(totalMarketValue) + Double.parseDouble(data.getTotalMarketValue()));
        }
        grossWeightTv.setText(grossWeight+ " g");
        netWeightTv.setText(netWeight+ " g");
        totalMarketValueTv.setText("₹ "+formattedAmountWithDecimal(totalMarketValue));

        setDurationMode();

        tenureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress can reach 0; the get-schemes button rejects a duration of "0" with a
                // toast.
                duration = String.valueOf(progress);
                tenureTv.setText(progress+(durationMode.equals("M")? " Months" : " Days"));
                // Moving the tenure invalidates any loaded schemes, so the section and Continue
                // are hidden until schemes are fetched again.
                findViewById(R.id.schemeLyt).setVisibility(View.GONE);
                continueButton.setVisibility(View.GONE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Starts the field with the currency symbol and puts the cursor after it so digits are
        // typed after the prefix.
        applyAmountEt.setText("₹");
        applyAmountEt.setSelection(applyAmountEt.getText().length());

        applyAmountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Restricts entering amount in EditText file for the field to contain "₹" symbol at beginning
                if (!s.toString().startsWith("₹")) {
                    // Removing the symbol resets the whole field to "₹", dropping any digits; the
                    // reset re-enters this watcher but then passes the check, so it does not loop.
                    applyAmountEt.setText("₹");
                    Selection.setSelection(applyAmountEt.getText(),applyAmountEt.getText().length());

                }
            }
        });

        getSchemesButton.setOnClickListener(v -> {
           // Strips the leading ₹, so a field holding only "₹" becomes empty and "₹0" becomes "0";
           // both give the enter-amount toast.
           applyAmount=applyAmountEt.getText().toString();
            if (applyAmount.startsWith("₹"))
                applyAmount = applyAmount.substring(1);

            if (!applyAmount.isEmpty() && !applyAmount.equals("0")) {
                // For example "₹999" parses to 999, which is below the minimum and opens the error
                // dialog instead of calling the server.
                if (Double.parseDouble(applyAmount) < 1000) {
                    new CommonErrorDialog(GL_OpeningSummaryActivity.this,"Error","Minimum amount is ₹ 1000.").show();
                } else if(duration.equals("0")) {
                    Toast.makeText(GL_OpeningSummaryActivity.this, "Please select the tenure", Toast.LENGTH_SHORT).show();
                }else
                {
                    // Argument order must match the indices read in doInBackground: URL, app key,
                    // duration, net weight, mode, amount.
                    new GetAvailableSchemes().execute(urlForScheme, appKey, duration,netWeight,durationMode,applyAmount);
                }
            } else {
                Toast.makeText(GL_OpeningSummaryActivity.this, "Please enter the amount", Toast.LENGTH_SHORT).show();
            }
        });

        backButton.setOnClickListener(v -> finish());

        continueButton.setOnClickListener(v -> {
            // Continue checks, in order, that a real scheme is chosen, that the amount is at least
            // 1000, and that it does not exceed sanctioned; for example 60000 against an eligible
            // 50000 opens the error dialog.
            if (spin.getSelectedItem().equals("-select scheme-"))
                Toast.makeText(GL_OpeningSummaryActivity.this, "Select a scheme", Toast.LENGTH_SHORT).show();
            else if(Double.parseDouble(applyAmount) < 1000) {
                new CommonErrorDialog(GL_OpeningSummaryActivity.this,"Error","Minimum amount is ₹ 1000.").show();
            }else if(Double.parseDouble(applyAmount) > Double.parseDouble(sanctioned)) {
                new CommonErrorDialog(GL_OpeningSummaryActivity.this,"Error","Entered amount is greater than eligible amount.").show();
            }else {
                    // Forwards the packets, scheme flags and tenure, with "applied" holding the
                    // amount without its ₹ prefix.
                    Intent intent = new Intent(GL_OpeningSummaryActivity.this, GL_PaymentActivity.class);
                    intent.putExtra("selectedPackets", selectedPackets);
                    intent.putExtra("isOD",isOD);
                    intent.putExtra("productID",schemeID);
                    intent.putExtra("duration",duration);
                    intent.putExtra("durationMode",durationMode);
                    intent.putExtra("applied",applyAmount);
                    intent.putExtra("sanctioned",sanctioned);
                    startActivity(intent);
            }
        });

        // The first watcher sees text starting with ₹ and leaves it alone; the second watcher is
        // added after this call, so this initial text does not hide anything.
        applyAmountEt.setText("₹");
        applyAmountEt.setSelection(applyAmountEt.getText().length());

        applyAmountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the amount, including the first watcher's reset to "₹", hides the
                // scheme section and Continue so schemes are fetched again for the new amount.
                findViewById(R.id.schemeLyt).setVisibility(View.GONE);
                continueButton.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Asynchronous task class that posts the tenure, gold weight and amount to the server
     * and fills the scheme spinner with the available schemes
     */
    public class GetAvailableSchemes extends AsyncTask<String, Void, String> {
        /**
         * A new dialog is created with each task instance, and each click or selection starts a
         * fresh task.
         */
        private ProgressDialog Dialog = new ProgressDialog(GL_OpeningSummaryActivity.this, R.style.CustomDialog);

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; the posted keys take their values from params positions 1
            // to 5, with params[0] as the URL.
            APIRequests request = new APIRequests(GL_OpeningSummaryActivity.this);
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("appKey", params[1]));
            pairs.add(new BasicNameValuePair("Duration", params[2]));
            pairs.add(new BasicNameValuePair("GoldWeight", params[3]));
            pairs.add(new BasicNameValuePair("Mode", params[4]));
            pairs.add(new BasicNameValuePair("ApplyAmount", params[5]));
            return request.postRequest(params[0], pairs);
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                JSONObject jobj = new JSONObject(response);
                // matches with a literal pattern only accepts the exact string "true".
                if (jobj.getString("status").matches("true")) {

                    JSONArray array = jobj.getJSONArray("result");
                    // Rebuilds the spinner from the result; whether the section is shown then
                    // depends only on whether schemesList ended up non-empty.
                    insertDataToModelClass(array);
                    if(!schemesList.isEmpty())
                        findViewById(R.id.schemeLyt).setVisibility(View.VISIBLE);
                    else
                        Toast.makeText(GL_OpeningSummaryActivity.this, "No schemes available. Please try with another tenure/amount !", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(GL_OpeningSummaryActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(GL_OpeningSummaryActivity.this, "An error occurred!", Toast.LENGTH_SHORT).show();
            }

            // Dismissed after the success, failure and exception paths alike.
            Dialog.dismiss();
        }

        // Displays Progress Dialog box when the button is clicked
        @Override
        protected void onPreExecute() {
            Dialog.setMessage(getString(R.string.loading1));
            // Not cancelable, so the user waits for the response before touching the screen again.
            Dialog.setCancelable(false);
            Dialog.show();
            super.onPreExecute();
        }

    }

    /**
     * Second call of the flow, run for a single selected scheme; it shows the rate and due date
     * and is the only place that reveals Continue.
     */
    public class GetProductLoanDetails extends AsyncTask<String, Void, String> {
        private ProgressDialog Dialog = new ProgressDialog(GL_OpeningSummaryActivity.this, R.style.CustomDialog);

        @Override
        protected String doInBackground(String... params) {

            APIRequests request = new APIRequests(GL_OpeningSummaryActivity.this);
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            // Posts the same duration, mode and amount as the schemes call plus the chosen
            // ProductID from params[5].
            pairs.add(new BasicNameValuePair("appKey", params[1]));
            pairs.add(new BasicNameValuePair("Duration", params[2]));
            pairs.add(new BasicNameValuePair("Mode", params[3]));
            pairs.add(new BasicNameValuePair("ApplyAmount", params[4]));
            pairs.add(new BasicNameValuePair("ProductID", params[5]));
            return request.postRequest(params[0], pairs);
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                JSONObject jobj = new JSONObject(response);
                if (jobj.getString("status").matches("true")) {

                    // Continue is shown only after loan details load successfully, and it is
                    // hidden again by any tenure, amount or scheme change.
                    continueButton.setVisibility(View.VISIBLE);

                    JSONArray array = jobj.getJSONArray("result");
                    // Only the first element of the result array is read, for both the rate and
                    // the due date.
                    roiTv.setText(array.getJSONObject(0).getString("ROI")+" %");
                    renewalDateTv.setText(formatDate(array.getJSONObject(0).getString("DueDate")));
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(GL_OpeningSummaryActivity.this.getCurrentFocus().getWindowToken(), 0);
                } else {
                    Toast.makeText(GL_OpeningSummaryActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(GL_OpeningSummaryActivity.this, "An error occurred!", Toast.LENGTH_SHORT).show();
            }

            Dialog.dismiss();
        }

        String formatDate(String dateString)
        {
            // Input is month/day/year with a 12-hour time and an English AM/PM marker. Output is
            // day/month/year only, in the default locale.
            DateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
            DateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");

            try {
                // Parses the server string and reorders it to day/month/year without the time
                // part.
                return outputFormat.format(inputFormat.parse(dateString));
            } catch (ParseException e) {
                // An unparseable date shows "---" in place of the due date.
                return "---";
            }
        }

        // Displays Progress Dialog box when the button is clicked
        @Override
        protected void onPreExecute() {
            Dialog.setMessage(getString(R.string.loading1));
            Dialog.setCancelable(false);
            // Shown before the request starts, and dismissed at the end of onPostExecute whatever
            // the outcome.
            Dialog.show();
            super.onPreExecute();
        }

    }

}
