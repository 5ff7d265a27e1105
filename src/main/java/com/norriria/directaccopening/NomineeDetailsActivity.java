/*
 * Collects optional nominee details for a term deposit request, submits the request, and moves to
 * OTP verification when the server accepts it. On creation it reads the deposit terms saved in the
 * local database and the intent extras, then starts two lookups: nominee relationships, and states
 * for the nominee's address. Choosing a state requests its districts, and choosing a district
 * requests its posts; each reply refills the dependent spinners through the shared place lists and
 * the lookUpType field. The forward button either sends blank nominee values when the switch is
 * off or validates the form first, and both paths build the same 29-argument request.
 */
package com.norriria.directaccopening;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.kanjikodescb.mybank.R;
import com.norriria.DB.DatabaseHelper;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.HelperFunctions;
import com.norriria.helpers.HelperIMPS;
import com.norriria.webservices.APIRequests;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the forward button and the date field. It is also the
 * TextWatcher on the age field, whose three callbacks do nothing.
 */
public class NomineeDetailsActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    String Urladdress;
    String id;
    String lookUpType;
    EditText etGuardianName;
    private static final int DATE_DIALOG_ID = 999;

    /**
     * Lookup type codes sent as lookUpType to the address endpoint. Replies are routed by
     * comparing the current lookUpType with these values, and TYPE_STATE has no case of its own,
     * so state replies take the default branch.
     */
    private static final String TYPE_STATE = "2";
    private static final String TYPE_DIST = "3";
    private static final String TYPE_POST = "46";

    private ImageView btnForwardNext;

    private EditText etNominee, etAadharNumber, etMobileNumber, etCurrentAge, etResidence, etHouseName;
    private TextView tvNomeeName, tvNomineeDtls;
    private TextView tvDob;
    private TextView mandatorySign;
    private String appKey;
    String Url = "";
    /**
     * nomineeCode holds the code of the chosen relation, set by the relationship listener and sent
     * as nomineeRelation. The other nominee strings are filled from the form just before a submit.
     */
    String macID, mnominee, nomineeAge, nomineeDob, nomineeAadhar, nomimobile_number, nomineeCode, nomineeRelatcode;
    public String mrelation, remitrAcNo;
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    String nomineeGuardian, nomineeResidence, nomineeHouseName;
    private String status;
    String ip;
    private int year;
    private int month;
    private int day;
    private Spinner spinnerRelationship;
    Spinner spinnerState, spinnerDistrict, spinnerPin;
    private JSONObject jsonObject;
    /**
     * nomineeList holds the relationship display names shown in the spinner, starting with
     * "-Nil-". nomineecodeList holds only the codes, so it is one entry shorter and offset by one
     * from the spinner positions.
     */
    private ArrayList nomineeList;
    private ArrayAdapter<String> nomineeAdapter;
    private ArrayList<String> nomineecodeList;
    /**
     * Set by getAge to true for any computed age of 17 or more.
     */
    private Boolean isValidAge = false;
    HelperFunctions helper;
    DatabaseHelper db, dbhelper;
    HashMap<String, String> depositDetails;
    public String tenureDuration, termDepositType, tenureMode, maturityOptionCode, fromAccNo, maturityAmount, amount, isStandingInstructionActive, productId, toAccNo, frequecy, isActiveDemandProcessing, Roi;
    LinearLayout linearLayoutminer, Llnomeedetails;
    Switch sInterestTransferStatus;
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    String nomineeIsMinor = "0", nomineeState, nomineeDistrict, nomineePost;

    /**
     * Once filled, each list starts with the ("-1", "-Nil-") placeholder, so list index i matches
     * spinner position i. The spinner listeners find a code by comparing the selected display name
     * against these lists.
     */
    private List<Dataparts> stateDataList = new ArrayList<>();
    private List<Dataparts> districtDataList = new ArrayList<Dataparts>();
    private List<Dataparts> postDataList = new ArrayList<>();
    private ArrayAdapter<String> stateAdapter;
    private ArrayAdapter<String> districtAdapter;
    private ArrayAdapter<String> postAdapter;
    /**
     * Codes of the chosen state, district and post, sent as nomineeState, nomineeDistrict and
     * nomineePost. Each becomes an empty string when its spinner is set back to -Nil-.
     */
    String stateDistrictCode;
    String districtCode;
    String postCode;


    private List<HashMap<String, String>> listAcno;
    HelperIMPS helperIMPS;
    /**
     * Mirrors the nominee switch. onClick sends blank nominee values when it reads "Disabled". It
     * starts as "Enabled", so the form is validated until the switch is turned off.
     */
    String switchValue = "Enabled";
    String message;
    /**
     * The full argument array of the last submit, stored by PostTermDepositRequest so that exactly
     * the values sent can be passed on to OTPVerificationActivity.
     */
    String[] apiParams;


    /**
     * Returns the whole years between the given date and today, counting one less when today's day
     * of year is still before the birth day of year. For example, a year difference of 14, with
     * the birth on day 200 and today on day 150, gives 13. The month is zero-based as in Calendar,
     * matching what the date picker stores. The method also sets isValidAge when the result is 17
     * or more.
     */
    private String getAge(int year, int month, int day) {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        dob.set(year, month, day);
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        isValidAge = age >= 17;

        return String.valueOf(age);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nominee_details);

        btnForwardNext = findViewById(R.id.btn_forward_next);
        sInterestTransferStatus = findViewById(R.id.sNomineeDetailsStatus);

        btnForwardNext.setOnClickListener(this);

        etNominee = findViewById(R.id.nominee);

        tvDob = findViewById(R.id.dob_date);

        tvNomineeDtls = findViewById(R.id.tvNomineeDtls);

        Llnomeedetails = findViewById(R.id.Llnomeedetails);
        etResidence = findViewById(R.id.et_Residence);
        etHouseName = findViewById(R.id.et_housename);

        spinnerDistrict = findViewById(R.id.spinner_district);
        spinnerPin = findViewById(R.id.spinner_pin);
        spinnerState = findViewById(R.id.spinner_state);

        etGuardianName = findViewById(R.id.et_guardianname);
        etAadharNumber = findViewById(R.id.aadhar_number);
        etMobileNumber = findViewById(R.id.mobile_number);

        etCurrentAge = findViewById(R.id.current_age);
        // The age field is watched by this activity, but the watcher callbacks are empty, so
        // typing an age changes nothing. The age and the minor flag are set only from the date
        // picker's dismiss listener.
        etCurrentAge.addTextChangedListener(this);
        spinnerRelationship = findViewById(R.id.relationship_spinner);

        linearLayoutminer = findViewById(R.id.linearLayoutminer);
        tvNomeeName = findViewById(R.id.textView13);
        mandatorySign = findViewById(R.id.txtRup1);

        tvDob.setOnClickListener(this);

        helperIMPS = new HelperIMPS(this);
        helper = new HelperFunctions(this);

        Bundle extras = getIntent().getExtras();

        // The deposit terms chosen on earlier screens come from the local direct account opening
        // record. Any key missing there leaves its field null.
        db = new DatabaseHelper(this);
        depositDetails = db.getDrctAccOpening();
        termDepositType = depositDetails.get("DepositType");
        productId = depositDetails.get("ProductID");
        maturityAmount = depositDetails.get("MaturityAmount");
        amount = depositDetails.get("Amount");
        tenureDuration = depositDetails.get("Duration");
        tenureMode = depositDetails.get("Mode");
        Roi = depositDetails.get("Roi");
        maturityOptionCode = depositDetails.get("MaturityOptionCode");
        toAccNo = depositDetails.get("toAccNo");

        // Both the extras and the Activity entry must be present, or activityType.equals throws.
        // DR fixes the instalment frequency at "1" and reads the demand processing flag. FD reads
        // frequecy from the extras instead. Any other value sets neither.
        String activityType = extras.getString("Activity");
        fromAccNo = extras.getString("AccountNo");
        dbhelper = new DatabaseHelper(this);
        if (activityType.equals("DR")) {
            isStandingInstructionActive = extras.getString("isStandingInstructionActive");
            isActiveDemandProcessing = extras.getString("isActiveDemandProcessing");
            frequecy = "1";
        } else if (activityType.equals("FD")) {
            isStandingInstructionActive = extras.getString("isStandingInstructionActive");
            frequecy = extras.getString("frequecy");
        }

        // Only the DR path sets this flag. For FD it is null here and becomes "0", so the request
        // always carries a value.
        if (isActiveDemandProcessing == null || isActiveDemandProcessing.equals("") || isActiveDemandProcessing.isEmpty()) {
            isActiveDemandProcessing = "0";
        }

        // Turning the switch on shows the nominee form and its mandatory marker. Turning it off
        // hides the form and shows tvNomineeDtls instead. switchValue records the choice for
        // onClick, which uses it to pick between a blank submit and a validated one.
        sInterestTransferStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    buttonView.setText("Enabled");
                    switchValue = "Enabled";
                    etNominee.setEnabled(true);
                    Llnomeedetails.setVisibility(View.VISIBLE);
                    tvNomineeDtls.setVisibility(View.GONE);
                    tvNomeeName.setVisibility(View.VISIBLE);
                    Llnomeedetails.setEnabled(true);
                    mandatorySign.setVisibility(View.VISIBLE);

                } else {
                    switchValue = "Disabled";
                    tvNomineeDtls.setVisibility(View.VISIBLE);
                    tvNomeeName.setVisibility(View.INVISIBLE);
                    buttonView.setText("Disabled");
                    Llnomeedetails.setEnabled(false);
                    mandatorySign.setVisibility(View.GONE);

                    Llnomeedetails.setVisibility(View.GONE);

                }
            }
        });

        // The app key, the device id from helper.getUUID and the server base address are used by
        // every request below, so they are read before the first lookup starts.
        appKey = getString(R.string.appKey);
        macID = helper.getUUID();
        ip = getString(R.string.ip);

        nomineeList = new ArrayList<>();
        nomineecodeList = new ArrayList<>();
        Url = ip + "/term-deposit/get-nominee-relat/";
        // Relationship lookup. The arguments are the URL, lookUpType "0", appKey and id "0", in
        // the order NomineeDetails reads them.
        new NomineeDetails().execute(Url, "0", appKey, "0");

        spinnerRelationship.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // Position 0 is the "-Nil-" placeholder, which has no code, so the relation at
                // position pos has the code at pos - 1.
                nomineeCode = pos > 0 ? nomineecodeList.get(pos - 1) : "";

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // The address cascade starts at the state level with id "1". Its reply fills stateDataList
        // and sets the district and post lists to their placeholders.
        Urladdress = ip + "/term-deposit/get-address/";
        lookUpType = TYPE_STATE;
        id = "1";
        new GetPlaceDetails().execute(Urladdress, lookUpType, id, appKey);

        // For a real state, its code is found by display name and that state's districts are
        // requested. lookUpType is switched to TYPE_DIST first so the reply refills the district
        // list. If two states share a name, the first in the list wins. Choosing -Nil- only clears
        // the code.
        spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedStateName = spinnerState.getSelectedItem().toString();
                if (!selectedStateName.equals("-Nil-")) {
                    for (Dataparts dataparts : stateDataList) {
                        if (TextUtils.equals(dataparts.getDisplayName(), selectedStateName)) {
                            stateDistrictCode = dataparts.getCode();
                            lookUpType = TYPE_DIST;
                            new GetPlaceDetails().execute(Urladdress, lookUpType, stateDistrictCode, appKey);
                            break;
                        }
                    }
                } else {
                    stateDistrictCode = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // For a real district, its code is found by display name and that district's posts are
        // requested, with lookUpType set to TYPE_POST beforehand. Choosing -Nil- only clears
        // districtCode.
        spinnerDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedDistrictName = spinnerDistrict.getSelectedItem().toString();
                if (!selectedDistrictName.equals("-Nil-")) {
                    for (Dataparts dataparts : districtDataList) {
                        if (TextUtils.equals(dataparts.getDisplayName(), selectedDistrictName)) {
                            districtCode = dataparts.getCode();
                            lookUpType = TYPE_POST;
                            new GetPlaceDetails().execute(Urladdress, lookUpType, districtCode, appKey);
                            break;
                        }
                    }
                } else {
                    districtCode = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The post is the last level: picking one only records its code and starts no further
        // lookup.
        spinnerPin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedPostName = spinnerPin.getSelectedItem().toString();
                if (!selectedPostName.equals("-Nil-")) {
                    for (Dataparts dataparts : postDataList) {
                        if (TextUtils.equals(dataparts.getDisplayName(), selectedPostName)) {
                            postCode = dataparts.getCode();
                            break;
                        }
                    }
                } else {
                    postCode = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    /**
     * Returns no dialog for any id. The date picker is built and shown directly by getDatePicker
     * instead.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        return null;
    }

    /**
     * Checks helper.LogOut on every touch. When it returns 1, the event is not passed to any view
     * and false is returned. Otherwise the event is dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (helper.LogOut() == 1) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_forward_next:

                // With the switch off, the typed nominee values are blanked and nomineeIsMinor is
                // reset to "0" before the request is built, so a form filled in earlier and then
                // switched off is not sent.
                if (switchValue.equals("Disabled")) {
                mnominee = "";
                nomineeAge = "";
                mrelation = "";
                nomineeDob = "";
                nomineeAadhar = "";
                nomimobile_number = "";
                nomineeResidence = "";
                nomineeGuardian = "";
                nomineeDistrict = "";
                nomineeState = "";
                nomineeHouseName = "";
                nomineeIsMinor = "0";
                    appKey = getString(R.string.appKey);
                    helperIMPS = new HelperIMPS(this);
                    Url = ip + "/term-deposit/term-deposit-request/";
                    // Local accounts are reloaded on each submit so that the fromAccNo label,
                    // which has the form shortName - accno, can be turned into the bare account
                    // number.
                    listAcno = dbhelper.getAllAccnoWithShortName();

                    // The remitter account is the locally stored account whose label is fromAccNo.
                    // If none matches, remitrAcNo keeps whatever it held before, which is null on
                    // the first submit.
                    for (HashMap<String, String> account : listAcno) {
                        if (fromAccNo.equals(account.get("shortName") + " - " + account.get("accno"))) {
                            remitrAcNo = account.get("accno");
                            break;
                        }
                    }

                    // The argument order must match the indexes PostTermDepositRequest reads:
                    // args[0] is the URL, and args[1] to args[28] map to fields in that order. The
                    // relation is sent as nomineeCode, not as its display text.
                    new PostTermDepositRequest().execute(Url, macID, termDepositType, remitrAcNo, productId, amount, tenureDuration, tenureMode, mnominee, nomineeCode, "remark", appKey, maturityAmount, nomineeAge, nomineeDob, nomineeAadhar, nomimobile_number, maturityOptionCode, isActiveDemandProcessing, isStandingInstructionActive, frequecy,
                            nomineeIsMinor, nomineeGuardian, stateDistrictCode, districtCode, postCode, nomineeResidence, nomineeHouseName,toAccNo);

                }

                else {
                    // Only a valid form is read and submitted. validate shows its own message and
                    // focus for the first failure, so a false return simply ends the click.
                    if (validate()) {
                        mnominee = etNominee.getText().toString();
                        nomineeAge = etCurrentAge.getText().toString();
                        mrelation = spinnerRelationship.getSelectedItem().toString();
                        nomineeDob = tvDob.getText().toString();
                        nomineeAadhar = etAadharNumber.getText().toString();
                        nomimobile_number = etMobileNumber.getText().toString();
                        nomineeResidence = etResidence.getText().toString();
                        nomineeGuardian = etGuardianName.getText().toString();
                        nomineeHouseName = etHouseName.getText().toString();
                        // getSelectedItem returns null for a spinner with no adapter or no items,
                        // and toString would then throw. The catch sets both names to empty
                        // strings in that case.
                        try {
                            nomineeDistrict = spinnerDistrict.getSelectedItem().toString();
                            nomineeState = spinnerState.getSelectedItem().toString();

                        } catch (NullPointerException e) {
                            nomineeDistrict = "";
                            nomineeState = "";
                        }
                        appKey = getString(R.string.appKey);
                        helperIMPS = new HelperIMPS(this);
                        Url = ip + "/term-deposit/term-deposit-request/";
                        listAcno = dbhelper.getAllAccnoWithShortName();

                        for (HashMap<String, String> account : listAcno) {
                            if (fromAccNo.equals(account.get("shortName") + " - " + account.get("accno"))) {
                                remitrAcNo = account.get("accno");
                                break;
                            }
                        }

                        new PostTermDepositRequest().execute(Url, macID, termDepositType, remitrAcNo, productId, amount, tenureDuration, tenureMode, mnominee, nomineeCode, "remark", appKey, maturityAmount, nomineeAge, nomineeDob, nomineeAadhar, nomimobile_number, maturityOptionCode, isActiveDemandProcessing, isStandingInstructionActive, frequecy,
                                nomineeIsMinor, nomineeGuardian, stateDistrictCode, districtCode, postCode, nomineeResidence, nomineeHouseName,toAccNo);
                    }
                }
                break;

            case R.id.dob_date:
                // The DOB text uses dd/MM/yyyy, which getFormattedDate applies when a date is set.
                String datePattern = "dd/MM/yyyy";
                // getDatePicker shows the dialog before returning it, so the dismiss listener is
                // attached to a dialog that is already visible.
                DatePickerDialog datePickerDialog = getDatePicker(this, datePattern);
                datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        // The age is recomputed from the dob fields that onDateSet stored.
                        // Confirming a date also dismisses the dialog, so the new age is in place
                        // as the dialog closes.
                        etCurrentAge.setText(getAge(dobYear, dobMonth, dobDay));

                        // An age below 18 marks the nominee as a minor and shows the guardian
                        // section, which validate then requires. An age of 18 or more hides the
                        // section and clears the flag. For example, a birth 17 years and some days
                        // ago gives the age text 17, and the guardian name becomes mandatory.
                        if (Integer.parseInt(etCurrentAge.getText().toString()) < 18) {
                            nomineeIsMinor = "1";
                            linearLayoutminer.setVisibility(View.VISIBLE);

                        } else {
                            linearLayoutminer.setVisibility(View.GONE);
                            nomineeIsMinor = "0";
                        }
                    }
                });
                break;
        }

    }

    /**
     * Checks the fields in screen order and stops at the first failure, showing a message or error
     * on that field and returning false. It returns true only when every check passes.
     */
    public Boolean validate() {
        if (etNominee.getText().toString().length() == 0) {
            etNominee.setError(getString(R.string.please_enter_nominee_name));
            return false;
        }
        // Any mobile number shorter than 10 characters is rejected. Longer input is not checked
        // here.
        if (etMobileNumber.getText().toString().isEmpty() || etMobileNumber.getText().toString().length() < 10) {
            etMobileNumber.requestFocus();
            etMobileNumber.setError(getString(R.string.enter_valid_mobile_number));
            return false;
        }

        // "-Nil-" is the placeholder at index 0 of every lookup spinner, so choosing it counts as
        // no selection. The relationship spinner is empty when its lookup failed.
        if (spinnerRelationship.getSelectedItem() == null || spinnerRelationship.getSelectedItem().toString().equals("-Nil-")) {
            spinnerRelationship.requestFocus();
            Toast.makeText(this, R.string.please_select_relationship, Toast.LENGTH_LONG).show();
            return false;
        }

        if (tvDob.getText().toString().isEmpty()) {
            tvDob.requestFocus();
            tvDob.setError("Please enter Nominee D.O.B");
            Toast.makeText(this, "Please enter Nominee D.O.B", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (etResidence.getText().toString().isEmpty()) {
            etResidence.requestFocus();
            etResidence.setError("Please enter Nominee Residence");
            return false;
        }

        if (etHouseName.getText().toString().isEmpty()) {
            etHouseName.requestFocus();
            etHouseName.setError("Please enter Nominee House name");
            return false;
        }

        // State, district and post must each have a real entry. After a failed or empty lookup
        // those spinners hold only -Nil-, so the form cannot pass until that lookup succeeds.
        if (spinnerState.getSelectedItem().toString().equals("-Nil-")) {
            spinnerState.requestFocus();
            Toast.makeText(this, "Please select State", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (spinnerDistrict.getSelectedItem().toString().equals("-Nil-")) {
            spinnerDistrict.requestFocus();
            Toast.makeText(this, "Please select District", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (spinnerPin.getSelectedItem().toString().equals("-Nil-")) {
            spinnerPin.requestFocus();
            Toast.makeText(this, "Please select Post", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The guardian name is required only when the date picker has marked the nominee as a
        // minor.
        if (nomineeIsMinor.equals("1")) {
            if (etGuardianName.getText().toString().isEmpty()) {
                etGuardianName.requestFocus();
                etGuardianName.setError("Please enter guardian name");
                return false;
            }
        }

        return true;
    }

    /**
     * Sends the term deposit request off the main thread behind a progress dialog, then either
     * opens OTP verification or shows a message. Its arguments are positional: index 0 is the URL,
     * and indexes 1 to 28 become form fields in the order listed.
     */
    public class PostTermDepositRequest extends AsyncTask<String, Void, String> {
        /**
         * Shown in onPreExecute and dismissed first in onPostExecute. setCancelable(false) keeps
         * the user on this screen while the request runs.
         */
        private ProgressDialog Dialog = new ProgressDialog(NomineeDetailsActivity.this, R.style.CustomDialog);
        private String tempId = "";

        @Override
        protected String doInBackground(String... args) {

            APIRequests apiRequests = new APIRequests(NomineeDetailsActivity.this);

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("mac_id", args[1]));
            nameValuePairs.add(new BasicNameValuePair("termDepositType", args[2]));
            nameValuePairs.add(new BasicNameValuePair("fromAccNo", args[3]));
            nameValuePairs.add(new BasicNameValuePair("productId", args[4]));
            nameValuePairs.add(new BasicNameValuePair("amount", args[5]));
            nameValuePairs.add(new BasicNameValuePair("tenuireDuration", args[6]));
            nameValuePairs.add(new BasicNameValuePair("tenureMode", args[7]));
            nameValuePairs.add(new BasicNameValuePair("nomineeName", args[8]));
            nameValuePairs.add(new BasicNameValuePair("nomineeRelation", args[9]));
            nameValuePairs.add(new BasicNameValuePair("remarks", args[10]));
            nameValuePairs.add(new BasicNameValuePair("appKey", args[11]));
            nameValuePairs.add(new BasicNameValuePair("maturityAmount", args[12]));
            nameValuePairs.add(new BasicNameValuePair("nomineeAge", args[13]));
            nameValuePairs.add(new BasicNameValuePair("nomineeDob", args[14]));
            nameValuePairs.add(new BasicNameValuePair("nomineeAadhar", args[15]));
            nameValuePairs.add(new BasicNameValuePair("nomineeMobile", args[16]));
            nameValuePairs.add(new BasicNameValuePair("maturityOptionCode", args[17]));
            nameValuePairs.add(new BasicNameValuePair("isActiveDemandProcessing", args[18]));
            nameValuePairs.add(new BasicNameValuePair("isStandingInstructionActive", args[19]));
            nameValuePairs.add(new BasicNameValuePair("instFrequency", args[20]));
            nameValuePairs.add(new BasicNameValuePair("nomineeIsMinor", args[21]));
            nameValuePairs.add(new BasicNameValuePair("nomineeGuardian", args[22]));
            nameValuePairs.add(new BasicNameValuePair("nomineeState", args[23]));
            nameValuePairs.add(new BasicNameValuePair("nomineeDistrict", args[24]));
            nameValuePairs.add(new BasicNameValuePair("nomineePost", args[25]));
            nameValuePairs.add(new BasicNameValuePair("nomineeResidence", args[26]));
            nameValuePairs.add(new BasicNameValuePair("nomineeHouseName", args[27]));
            nameValuePairs.add(new BasicNameValuePair("toAccNo", args[28]));
            // The argument array is kept on the activity so that onPostExecute can forward exactly
            // the values that were sent to the OTP screen.
            NomineeDetailsActivity.this.apiParams = args;
            return apiRequests.postRequest(args[0], nameValuePairs);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("Responce", "............" + result);

            Dialog.dismiss();

            try {
                // If any of the three keys is missing, getString throws JSONException. A reply
                // without temp_id therefore takes the failure path even when it has a status.
                jsonObject = new JSONObject(result);
                status = jsonObject.getString("status");
                message = jsonObject.getString("status_message");
                tempId = jsonObject.getString("temp_id");

            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not the bank's answer (no connection, say) is a failure, not
                // the status that an earlier lookup left.
                status = "false";
                message = helper.respMessage(result);
            }

            // Only a "true" status moves on to OTP entry, carrying the temp id and the stored
            // request parameters. Any other status shows the server's status_message, and a
            // reply that could not be read shows why.
            if (status.equals("true")) {
                Intent intent = new Intent(NomineeDetailsActivity.this, OTPVerificationActivity.class);
                intent.putExtra("termDepositType", termDepositType);
                intent.putExtra("type", "1");
                intent.putExtra("fromAccNo", remitrAcNo);
                // The mobile number is read from the field again rather than from
                // nomimobile_number, so on a blank submit it is whatever the field currently
                // holds.
                intent.putExtra("mobile_number", etMobileNumber.getText().toString());
                intent.putExtra("tempId", tempId);
                intent.putExtra("apiParams", apiParams);
                startActivity(intent);

            } else {
                Toast.makeText(NomineeDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            Dialog.setMessage(getString(R.string.processing));
            Dialog.setCancelable(false);
            Dialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Fetches the nominee relationship list and fills the relationship spinner; it is started
     * once, from onCreate. The arguments are URL, lookUpType, appKey and id, and the device id is
     * added from macID.
     */
    public class NomineeDetails extends AsyncTask<String, Void, String> {
        private ProgressDialog Dialog = new ProgressDialog(NomineeDetailsActivity.this, R.style.CustomDialog);

        @Override
        protected String doInBackground(String... args) {
            APIRequests apiRequests = new APIRequests(NomineeDetailsActivity.this);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("lookUpType", args[1]));
            nameValuePairs.add(new BasicNameValuePair("appKey", args[2]));
            nameValuePairs.add(new BasicNameValuePair("id", args[3]));
            nameValuePairs.add(new BasicNameValuePair("macID", macID));

            return apiRequests.postRequest(args[0], nameValuePairs);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Dialog.dismiss();

            try {
                // status is shared with the other tasks. Setting it to "false" on a parse failure
                // keeps an earlier success from carrying over.
                jsonObject = new JSONObject(result);
                status = jsonObject.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
                status = "false";
            }
            if (status.equals("true")) {
                // The placeholder goes in before the relations, so spinner position n shows the
                // relation whose code is at n - 1 in nomineecodeList. Both lists are appended to,
                // which relies on this task running once.
                nomineeList.add("-Nil-");
                try {
                    JSONArray relation = jsonObject.getJSONArray("nomineeRelat");

                    for (int i = 0; i < relation.length(); i++) {

                        JSONObject item = relation.getJSONObject(i);
                        String DisplayName = item.getString("DisplayName");
                        nomineeRelatcode = item.getString("Code");
                        nomineecodeList.add(nomineeRelatcode);
                        nomineeList.add(DisplayName);
                    }

                    nomineeAdapter = new ArrayAdapter<String>(NomineeDetailsActivity.this,
                            android.R.layout.simple_spinner_dropdown_item, nomineeList);

                    spinnerRelationship.setAdapter(nomineeAdapter);

                } catch (JSONException e) {
                    // If the array or an item is malformed, the relations parsed so far stay in
                    // the lists but no adapter is set, so the spinner stays empty and validate
                    // rejects it.
                    e.printStackTrace();
                }

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Dialog.setMessage(getString(R.string.please_wait));
            Dialog.setCancelable(false);
        }
    }

    /**
     * Loads one level of the state, district and post cascade. The request carries lookUpType and
     * an id, which is a state or district code. The reply is routed by the activity's lookUpType
     * field, which the spinner listeners set just before each request.
     */
    public class GetPlaceDetails extends AsyncTask<String, Void, String> {
        private ProgressDialog Dialog = new ProgressDialog(NomineeDetailsActivity.this, R.style.CustomDialog);
        @Override
        protected String doInBackground(String... args) {
            APIRequests apiRequests = new APIRequests(NomineeDetailsActivity.this);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("lookUpType", args[1]));
            nameValuePairs.add(new BasicNameValuePair("id", args[2]));
            nameValuePairs.add(new BasicNameValuePair("appKey", args[3]));
            nameValuePairs.add(new BasicNameValuePair("macID", macID));

            return apiRequests.postRequest(args[0], nameValuePairs);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("result-placedetails",result);
            Dialog.dismiss();

            try {
                jsonObject = new JSONObject(result);
                status = jsonObject.getString("status");

                // An unparseable reply, a missing status or a status other than "true" resets the
                // requested level and those below it. Only a non-empty result array replaces a
                // list.
                if (status.equals("true")) {
                    JSONArray dataArray = jsonObject.optJSONArray("result");
                    if (dataArray != null && dataArray.length() > 0) {
                        switch (lookUpType) {
                            // The state reply has no case of its own, so default handles it. It
                            // replaces the states and resets districts and posts to their
                            // placeholders, since a new state list leaves no district or post
                            // chosen.
                            default:
                                updateDataList(stateDataList, dataArray);
                                districtDataList.clear();
                                districtDataList.add(new Dataparts("-1", "-Nil-"));
                                postDataList.clear();
                                postDataList.add(new Dataparts("-1", "-Nil-"));
                                resetStateSpinner();
                                resetDistrictSpinner();
                                resetPostSpinner();
                                break;
                            // A district reply keeps the states, replaces the districts and
                            // rebuilds the district and post spinners.
                            case TYPE_DIST:
                                updateDataList(districtDataList, dataArray);
                                resetDistrictSpinner();
                                resetPostSpinner();
                                break;
                            case TYPE_POST:
                                updateDataList(postDataList, dataArray);
                                resetPostSpinner();
                                break;
                        }
                    } else {
                        // Picks the word for the toast from the level that was requested. For
                        // example, a post lookup with an empty result shows "No posts found!".
                        String places = "states";
                        if (lookUpType.equals(TYPE_POST))
                            places = "posts";
                        else if (lookUpType.equals(TYPE_DIST))
                            places = "districts";
                        Toast.makeText(NomineeDetailsActivity.this, "No " + places + " found!", Toast.LENGTH_SHORT).show();
                        resetDataOnError(lookUpType);
                    }
                } else {
                    resetDataOnError(lookUpType);
                }
            } catch (Exception e) {
                // Catches every exception from parsing or refilling, resets the requested level
                // and the levels below it, and asks the user to try again.
                e.printStackTrace();
                resetDataOnError(lookUpType);
                Toast.makeText(NomineeDetailsActivity.this, "Error! Try again...", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Dialog.setMessage(getString(R.string.please_wait));
            Dialog.setCancelable(false);
        }
    }

    /**
     * Replaces the list contents with the placeholder followed by one entry per array item. An
     * item lacking Code or DisplayName is skipped and the rest are kept, so an array of 5 with one
     * bad item yields 5 entries, the placeholder included.
     */
    private void updateDataList(List<Dataparts> dataList, JSONArray dataArray) {
        dataList.clear();
        dataList.add(new Dataparts("-1", "-Nil-"));
        for (int i = 0; i < dataArray.length(); i++) {
            try {
                JSONObject dataItem = dataArray.getJSONObject(i);
                String code = dataItem.getString("Code");
                String displayName = dataItem.getString("DisplayName");
                dataList.add(new Dataparts(code, displayName));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the failed level and every level below it back to the placeholder, then rebuilds
     * those spinners. A district failure also clears posts, a post failure clears only posts, and
     * any other type, TYPE_STATE included, clears all three.
     */
    private void resetDataOnError(String type) {
        switch (type) {
            case TYPE_DIST:
                districtDataList.clear();
                districtDataList.add(new Dataparts("-1", "-Nil-"));
                postDataList.clear();
                postDataList.add(new Dataparts("-1", "-Nil-"));
                resetDistrictSpinner();
                resetPostSpinner();
                break;
            case TYPE_POST:
                postDataList.clear();
                postDataList.add(new Dataparts("-1", "-Nil-"));
                resetPostSpinner();
                break;
            default:
                stateDataList.clear();
                stateDataList.add(new Dataparts("-1", "-Nil-"));
                districtDataList.clear();
                districtDataList.add(new Dataparts("-1", "-Nil-"));
                postDataList.clear();
                postDataList.add(new Dataparts("-1", "-Nil-"));
                resetStateSpinner();
                resetDistrictSpinner();
                resetPostSpinner();
                break;
        }
    }

    /**
     * Builds a new name list from stateDataList in list order, so spinner position i shows the
     * entry at index i. The spinner changes only when this runs after the data list changes.
     */
    private void resetStateSpinner() {
        List<String> allStateNames = new ArrayList<>();
        for (Dataparts dataparts : stateDataList) {
            allStateNames.add(dataparts.getDisplayName());
        }
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, allStateNames);
        spinnerState.setAdapter(stateAdapter);
    }

    /**
     * Same as the state rebuild, for districtDataList and the district spinner.
     */
    private void resetDistrictSpinner() {
        List<String> districtNames = new ArrayList<>();
        for (Dataparts dataparts : districtDataList) {
            districtNames.add(dataparts.getDisplayName());
        }
        ArrayAdapter<String> districtAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, districtNames);
        spinnerDistrict.setAdapter(districtAdapter);
    }

    /**
     * Same as the state rebuild, for postDataList and the post spinner.
     */
    private void resetPostSpinner() {
        List<String> postNames = new ArrayList<>();
        for (Dataparts dataparts : postDataList) {
            postNames.add(dataparts.getDisplayName());
        }
        ArrayAdapter<String> postAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, postNames);
        spinnerPin.setAdapter(postAdapter);
    }

    /**
     * Builds a spinner-style date dialog that opens on today, cannot go past now, and shows itself
     * before returning. When a date is set, it writes the formatted text into tvDob and stores the
     * year, zero-based month and day in dobYear, dobMonth and dobDay for the age calculation. The
     * dateFormat passed in affects only the displayed text.
     */
    DatePickerDialog getDatePicker(Context context, final String dateFormat) {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                R.style.CustomDatePickerSpinnerTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String selectedDate = getFormattedDate(year, monthOfYear, dayOfMonth, dateFormat);
                        tvDob.setText(selectedDate);
                        dobYear = year;
                        dobMonth = monthOfYear;
                        dobDay = dayOfMonth;
                    }
                }, mYear, mMonth, mDay);
        // The max date is the current time, so a future birth date cannot be picked and the
        // computed age cannot be negative.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.getDatePicker().setCalendarViewShown(false);
        datePickerDialog.getDatePicker().setSpinnersShown(true);
        datePickerDialog.show();
        return datePickerDialog;
    }

    /**
     * Written only by onDateSet and read by the dismiss listener in onClick. Like any int field,
     * they are 0 until a date is set.
     */
    int dobYear, dobMonth, dobDay;

    /**
     * Sets the year, zero-based month and day on a calendar for the current moment and formats it
     * with the given pattern. Month 0 with day 5 under dd/MM/yyyy gives 05/01 followed by the
     * year.
     */
    private String getFormattedDate(int year, int month, int day, String dateFormat) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, day);
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        return formatter.format(calendar.getTime());
    }
}
