/*
 * Collects a gold-loan nominee's details and writes them into the payment screen's item map
 * through GL_PaymentActivity.updateItem. onCreateView wires the views and fetches the relationship
 * list. Only when that reply succeeds does it fill the relationship spinner and start the chained
 * address lookups: states first, then districts for the chosen state, then post offices for the
 * chosen district, each reply handled by GetPlaceDetails. The spinner listeners pick the codes
 * that are later sent (nomineeCode, stateCode, districtCode, postCode). putNominee either clears
 * every nominee item when the switch reads Disabled or, once validate passes, stores the entered
 * values.
 */
package com.norriria.loanrepayment.goldloanoffer;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.kanjikodescb.mybank.R;
import com.norriria.directaccopening.Dataparts;
import com.norriria.helpers.HelperIMPS;
import com.norriria.helpers.Utility;
import com.norriria.models.GL_SubmitPayload;
import com.norriria.webservices.APIRequests;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the date field and as the text watcher for the age field;
 * initialiseViews attaches both.
 */
public class GL_Nominee extends Fragment implements View.OnClickListener, TextWatcher {

    private TextView tvDob;
    private TextView tvNomineeName;
    private TextView tvNomineeDtls;
    /**
     * The last date chosen in datePickerListener, with month zero-based as Calendar uses it.
     */
    private int year;
    private int month;
    private int day;
    private static final int DATE_DIALOG_ID = 999;
    private EditText etNominee;
    private ArrayAdapter<String> nomineeAdapter;

    private EditText etHouseName;
    private EditText etResidence;
    private EditText etGuardianName;
    private EditText etCurrentAge;
    private EditText etMobileNumber, etAadharNumber;
    Switch nomineeActiveSwitch;
    private Spinner spinnerDistrict;
    private Spinner spinnerState;
    private Spinner spinnerRelationship;
    Dataparts dataparts;
    /**
     * GetPlaceDetails appends every parsed place here and never removes one, so the list holds
     * states, districts and post offices from all replies. The district listener searches it by
     * display name and takes the first match.
     */
    private List<Dataparts> DatapartDataList;
    /**
     * Index-aligned with nomineecodeList: the relationship spinner position i maps to
     * nomineecodeList entry i, which is why both get a placeholder at index 0.
     */
    private ArrayList nomineeList;
    private ArrayList stateCodeList;
    private Spinner spinnerPin;
    private ArrayList districtList;
    private ArrayList stateList;
    private ArrayList postList;
    private ArrayAdapter<String> districtAdapter;
    private ArrayAdapter<String> stateAdapter;
    private ArrayAdapter<String> postAdapter;

    private ArrayList districtcodeList;
    /**
     * Index-aligned with postList, including the empty code under the "-Nil-" entry, so a pin
     * spinner position reads its code directly.
     */
    private ArrayList postcodeList;
    /**
     * These values are sent by putNominee. stateCode is the state spinner position as text, not an
     * entry of stateCodeList.
     */
    String postCode,stateCode,nomineeCode;
    /**
     * "1" marks a minor and "0" an adult. The date, age and focus handlers set it, and putNominee
     * finally sets it again from the checkbox.
     */
    String nomineeIsMinor = "0";
    /**
     * lookUpType is shared by the listeners, and each one sets it before starting a task. The task
     * gets its own copy as an argument, so a later change does not alter a request already
     * started.
     */
    String postUrl, appKey, lookUpType, id, relationsUrl;
    String ip;
    String nomineeDob, nomineeHouseName, nomineeResidence, nomineeMobile, nomineeName, nomineeAge, nomineeDistrict, nomineePost, nomineeRelatcode, districtCode, nomineeState, nomineeGuardian, stateDistrictCode, nomineeRelation;
    private ArrayList<String> nomineecodeList;
    /**
     * Set by getAge: true when the computed age is 17 or more.
     */
    private Boolean isValidAge = false;
    /**
     * These route each GetPlaceDetails response: district fills districts, post fills post offices,
     * and neither fills states. They must be set before the task is started, because onPostExecute
     * reads them when the reply arrives.
     */
    Boolean district = false, post = false;
    GL_SubmitPayload submitPayLoad;
    /**
     * Holds "Enabled" or "Disabled" as set by the switch listener. It starts as "Enabled", so
     * putNominee validates the form until the switch is turned off.
     */
    String switchValue = "Enabled";
    LinearLayout Llnomeedetails, linearLayoutminer;
    /**
     * Fills the date and age fields from a picked date and updates the minor flag and checkbox
     * from the computed age.
     */
    private final DatePickerDialog.OnDateSetListener datePickerListener =
            new DatePickerDialog.OnDateSetListener() {

                String formattedDate;

                // when dialog box is closed, below method will be called.
                public void onDateSet(DatePicker view, int selectedYear,
                                      int selectedMonth, int selectedDay) {
                    year = selectedYear;
                    month = selectedMonth;
                    day = selectedDay;

                    Calendar newDate = Calendar.getInstance();
                    newDate.set(year, month, day);
                    // getAge also sets isValidAge, which the branch below reads.
                    String age = getAge(year, month, day);


                    SimpleDateFormat spf = new SimpleDateFormat("dd/MM/yyyy");
                    formattedDate = spf.format(newDate.getTime());
                    tvDob.setText(formattedDate);
                    // Setting the age text fires afterTextChanged, which blanks tvDob to " " and
                    // may change the minor flag; this is why tvDob is set again below.
                    etCurrentAge.setText(age);
                    // The text is the integer string from getAge, so it parses. For example, age
                    // 16 shows the checkbox and age 17 hides it.
                    if (Integer.parseInt(etCurrentAge.getText().toString()) >= 17) {
                        checkboxMinor.setVisibility(View.GONE);

                    } else {
                        checkboxMinor.setVisibility(View.VISIBLE);
                    }
                    // Under 17 this overrides the visibility set just above: the checkbox is
                    // hidden but checked, and its listener then shows linearLayoutminer.
                    if (isValidAge) {
                        tvDob.setText(formattedDate);

                    } else {
                        tvDob.setText(formattedDate);
                        checkboxMinor.setVisibility(View.GONE);
                        checkboxMinor.setChecked(true);
                        nomineeIsMinor = "1";
                    }
                }
            };


    /**
     * Gets the age by subtracting the birth year from the current year, then subtracting one more
     * if today's day-of-year comes before the birth day-of-year. For example, a birth twenty
     * calendar years back whose birthday is still ahead this year gives 19. A date later in the
     * current year gives -1.
     */
    private String getAge(int year, int month, int day) {
        String age;
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        dob.set(year, month, day);
        int given = dob.get(Calendar.YEAR);
        int current = today.get(Calendar.YEAR);
        int years = current - given;

        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR))
            years--;
        age = String.valueOf(years);

        if (years >= 17) {
            isValidAge = true;

        } else {
            isValidAge = false;
        }

        return age;
    }

    CheckBox checkboxMinor;
    HelperIMPS helperIMPS;
    private TextView mandatorySign;

    /**
     * Must run before any handler or task below, since they all use these fields. It also creates
     * the relationship lists that the NomineeDetails reply appends to.
     */
    private void initialiseViews(final View view, final View.OnClickListener onClickListener, final TextWatcher textWatcher) {
        etNominee = view.findViewById(R.id.nominee);
        nomineeActiveSwitch = view.findViewById(R.id.sNomineeDetailsStatus);
        tvDob = view.findViewById(R.id.dob_date);
        tvNomineeDtls = view.findViewById(R.id.tvNomineeDtls);
        Llnomeedetails = view.findViewById(R.id.Llnomeedetails);
        etResidence = view.findViewById(R.id.et_Residence);
        etHouseName = view.findViewById(R.id.et_housename);
        spinnerDistrict = view.findViewById(R.id.spinner_district);
        spinnerState = view.findViewById(R.id.spinner_state);
        checkboxMinor = view.findViewById(R.id.checkbox_minor);
        etGuardianName = view.findViewById(R.id.et_guardianname);
        etMobileNumber = view.findViewById(R.id.mobile_number);
        etCurrentAge = view.findViewById(R.id.current_age);
        etCurrentAge.addTextChangedListener(textWatcher);
        spinnerRelationship = view.findViewById(R.id.relationship_spinner);
        linearLayoutminer = view.findViewById(R.id.linearLayoutminer);
        tvNomineeName=view.findViewById(R.id.textView13);
        mandatorySign=view.findViewById(R.id.txtRup1);
        spinnerPin = view.findViewById(R.id.spinner_pin);
        //set on click listeners
        tvDob.setOnClickListener(onClickListener);
        nomineeList = new ArrayList();
        nomineecodeList = new ArrayList<>();
        dataparts = new Dataparts();
        DatapartDataList = new ArrayList<>();
        helperIMPS = new HelperIMPS(getActivity());
        // Shows the detail layout when switched on and hides it when off. The value it stores in
        // switchValue decides which path putNominee takes.
        nomineeActiveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setText("Enabled");
                    switchValue = "Enabled";
                    etNominee.setEnabled(true);
                    Llnomeedetails.setVisibility(View.VISIBLE);
                    tvNomineeDtls.setVisibility(View.GONE);
                    tvNomineeName.setVisibility(View.VISIBLE);
                    Llnomeedetails.setEnabled(true);
                    mandatorySign.setVisibility(View.VISIBLE);
                } else {
                    switchValue = "Disabled";
                    tvNomineeDtls.setVisibility(View.VISIBLE);
                    tvNomineeName.setVisibility(View.INVISIBLE);
                    buttonView.setText("Disabled");
                    Llnomeedetails.setEnabled(false);
                    mandatorySign.setVisibility(View.GONE);
                    Llnomeedetails.setVisibility(View.GONE);

                }
            }
        });
        // Leaving the age field empty counts the nominee as a minor and shows linearLayoutminer.
        etCurrentAge.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (etCurrentAge.getText().toString().isEmpty()) {
                        nomineeIsMinor = "1";
                        linearLayoutminer.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        checkboxMinor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    linearLayoutminer.setVisibility(View.VISIBLE);
                } else {
                    linearLayoutminer.setVisibility(View.GONE);
                }

            }
        });
        // nomineecodeList.get(position) relies on the placeholder kept at index 0. For example,
        // position 0 ("-Nil-") sets nomineeCode to "".
        spinnerRelationship.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                nomineeCode = nomineecodeList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Called only after the relationship list loads. The first request runs with district and post
     * both still false, so its reply fills spinnerState.
     */
    private void setUpPlacesAndPin() {

        postUrl = ip + "/term-deposit/get-address/";
        lookUpType = "2";
        id = "1";
        new GetPlaceDetails().execute(postUrl, lookUpType, id, appKey);

        spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "-Nil-" placeholder and starts no district request.
                String dispName = spinnerState.getSelectedItem().toString();
                String index = String.valueOf(position);
                // For example, the third real state sits at position 3, so "3" is sent as the id
                // of the district lookup and later as NomStateID.
                stateCode = index;
                if (!dispName.equals("-Nil-")) {
                    lookUpType = "3";
                    // The district flag must be true before the task starts, because onPostExecute
                    // reads it when the reply arrives. A district reply also resets the pin
                    // spinner to its placeholder.
                    district = true;
                    // Emptied through its adapter, so that the district spinner sees the change.
                    if (districtAdapter != null) districtAdapter.clear();
                    new GetPlaceDetails().execute(postUrl, lookUpType, index, appKey);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerPin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String displayName = spinnerPin.getSelectedItem().toString();
                postCode = String.valueOf(stateCodeList.get(position));


                if (!displayName.equals("-Nil-")) {
                    if (dataparts.getDisplayName().equals(displayName)) {
                        postCode = String.valueOf(stateCodeList.get(position));
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String stateDisplayName = spinnerDistrict.getSelectedItem().toString();
                // Reset first, so a display name with no match leaves an empty code.
                districtCode = "";
                // look up the code of the selected district by its display name
                for (Dataparts d : DatapartDataList) {
                    if (TextUtils.equals(d.getDisplayName(), stateDisplayName)) {
                        districtCode = d.getCode();
                        break;
                    }
                }
                if (!stateDisplayName.equals("-Nil-")) {
                    lookUpType = "46";
                    // Flipping the flags makes the reply fill the post office spinner instead of
                    // the district spinner.
                    district = false;
                    post = true;

                    new GetPlaceDetails().execute(postUrl, lookUpType, districtCode, appKey);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Reads postcodeList by the same position as postList. For example, position 2 gives the
        // code of the second post office, and "-Nil-" at 0 gives "".
        spinnerPin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String displayName = spinnerPin.getSelectedItem().toString();
                postCode = String.valueOf(postcodeList.get(position));


                if (!displayName.equals("-Nil-")) {
                    if (dataparts.getDisplayName().equals(displayName)) {
                        postCode = String.valueOf(postcodeList.get(position));
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Any change to the age text blanks the date field.
     */
    @Override
    public void afterTextChanged(Editable s) {
        tvDob.setText(" ");
        // The class matches exactly one character, a digit or a comma. So "9" marks a minor while
        // "9a" or "" falls through to the checks below.
        if (s.toString().matches("^[0-9,1-2,3-4,5-6,7-8]$")) {

            checkboxMinor.setVisibility(View.GONE);
            checkboxMinor.setChecked(true);
            nomineeIsMinor = "1";
        } else {
            // Only the exact texts "10" to "17" are also minor here. Every other text clears the
            // minor flag but leaves the checkbox visibility unchanged.
            if (s.toString().equals("10") || s.toString().equals("11") || s.toString().equals("12") || s.toString().equals("13") || s.toString().equals("14") || s.toString().equals("15") || s.toString().equals("16") || s.toString().equals("17")) {
                checkboxMinor.setVisibility(View.GONE);
                checkboxMinor.setChecked(true);
                nomineeIsMinor = "1";
            } else {
                nomineeIsMinor = "0";
                checkboxMinor.setChecked(false);

            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Utility.getDatePicker is given only tvDob and the format, so picking a date here writes just
     * that field.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dob_date) {
            Utility.getDatePicker(getContext(), tvDob, "dd/MM/yyyy");
        }
    }

    /**
     * ip and appKey are read here and kept for setUpPlacesAndPin. NomineeDetails takes its
     * arguments in the order url, lookUpType, appKey, id.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gl_nominee, container, false);
        initialiseViews(view, this, this);
        ip = getString(R.string.ip);
        appKey = getString(R.string.appKey);
        relationsUrl = ip + "/term-deposit/get-nominee-relat/";
        new NomineeDetails().execute(relationsUrl, "0", appKey, "0");

        return view;
    }

    /**
     * Returns false only when the switch is on and validate fails. Both other paths return true
     * after writing every nominee item.
     */
    public boolean putNominee() {
        if (switchValue.equals("Disabled")) {
            GL_PaymentActivity.updateItem("IsNomineeRequired", "0");
            GL_PaymentActivity.updateItem("NomineeName", "");
            GL_PaymentActivity.updateItem("NomineeRelation", "");
            GL_PaymentActivity.updateItem("MobileNo", "");
            GL_PaymentActivity.updateItem("NomDateOfBirth", "");
            GL_PaymentActivity.updateItem("NomAge", "");
            GL_PaymentActivity.updateItem("NomHouse", "");
            GL_PaymentActivity.updateItem("NomResidance", "");
            GL_PaymentActivity.updateItem("NomStateID", "");
            GL_PaymentActivity.updateItem("NomDist_ID", "");
            GL_PaymentActivity.updateItem("NomPost", "");
            GL_PaymentActivity.updateItem("IsMinor", "");
            GL_PaymentActivity.updateItem("GaurdianName", "");
        }
        else {
            if (validate()) {
                nomineeName = etNominee.getText().toString();
                nomineeAge = etCurrentAge.getText().toString();
                nomineeRelation = spinnerRelationship.getSelectedItem().toString();
                nomineeDob = tvDob.getText().toString();
                nomineeMobile = etMobileNumber.getText().toString();
                nomineeResidence = etResidence.getText().toString();
                nomineeGuardian = etGuardianName.getText().toString();
                nomineeHouseName = etHouseName.getText().toString();
                // getSelectedItem returns null when a spinner has no items, for example when the
                // address lookups never ran, so toString throws and both names fall back to "".
                try {
                    nomineeDistrict = spinnerDistrict.getSelectedItem().toString();
                    nomineeState = spinnerState.getSelectedItem().toString();
                } catch (NullPointerException e) {
                    nomineeDistrict = "";
                    nomineeState = "";
                }
                // The checkbox state decides the minor flag at this point, overriding whatever the
                // age and date handlers set earlier.
                if (checkboxMinor.isChecked()) {
                    nomineeIsMinor = "1";

                } else {
                    nomineeIsMinor = "0";
                }

                GL_PaymentActivity.updateItem("IsNomineeRequired", "1");
                GL_PaymentActivity.updateItem("NomineeName", nomineeName);
                // The relationship is sent as its code from nomineecodeList, not as the displayed
                // name.
                GL_PaymentActivity.updateItem("NomineeRelation", nomineeCode);
                GL_PaymentActivity.updateItem("MobileNo", nomineeMobile);
                GL_PaymentActivity.updateItem("NomDateOfBirth", nomineeDob);
                GL_PaymentActivity.updateItem("NomAge", nomineeAge);
                GL_PaymentActivity.updateItem("NomHouse", nomineeHouseName);
                GL_PaymentActivity.updateItem("NomResidance", nomineeResidence);
                // State is sent as the spinner position, while district and post are sent as
                // server codes.
                GL_PaymentActivity.updateItem("NomStateID", stateCode);
                GL_PaymentActivity.updateItem("NomDist_ID", districtCode);
                GL_PaymentActivity.updateItem("NomPost", postCode);
                GL_PaymentActivity.updateItem("IsMinor", nomineeIsMinor);
                GL_PaymentActivity.updateItem("GaurdianName", nomineeGuardian);
                return true;
            } else
                return false;
        }
        return true;
    }

    public class GetPlaceDetails extends AsyncTask<String, Void, String> {
        /**
         * The dialog is built when the task object is created, so getActivity must be non-null at
         * that moment.
         */
        private ProgressDialog Dialog = new ProgressDialog(getActivity(), R.style.CustomDialog);

        protected void onPreExecute() {
            super.onPreExecute();
            Dialog.setMessage(getActivity().getString(R.string.please_wait));
            Dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... args) {
            String url = args[0];
            String lookUpType = args[1];
            String id = args[2];
            String appKey = args[3];

            APIRequests apiRequests = new APIRequests(getActivity());

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("lookUpType", lookUpType));
            params.add(new BasicNameValuePair("id", id));
            params.add(new BasicNameValuePair("appKey", appKey));
            params.add(new BasicNameValuePair("macID", helperIMPS.getMacID()));
            //Calling APIRequests Class to make API Call
            return apiRequests.postRequest(url, params);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Dialog.dismiss();


            // If the reply does not parse, status stays "" and the only effect is the reset of the
            // lists and of the pin spinner.
            JSONObject jsonObj = new JSONObject();
            String status = "";
            String dispName;
            try {
                jsonObj = new JSONObject(result);
                status = jsonObj.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The lists are replaced before the status check, so after a failed reply they are
            // empty. The spinners keep their previous adapters, but the pin spinner is given the
            // new post list below, since its listener reads postcodeList by position.
            stateList = new ArrayList<>();
            districtList = new ArrayList<>();
            stateCodeList = new ArrayList<>();
            districtcodeList = new ArrayList<>();
            postcodeList = new ArrayList<>();
            postList = new ArrayList<>();
            if (status.equals("true")) {
                try {


                    //Adding a placeholder entry so that the spinners always start with "-Nil-"
                    stateList.add("-Nil-");
                    districtList.add("-Nil-");
                    postList.add("-Nil-");
                    // An empty code under the "-Nil-" entry keeps postcodeList aligned with
                    // postList.
                    postcodeList.add("");
                    JSONArray places = jsonObj.getJSONArray("result");
                    for (int i = 0; i < places.length(); i++) {
                        JSONObject object = places.getJSONObject(i);
                        String code = object.getString("Code");
                        dispName = object.getString("DisplayName");
                        dataparts = new Dataparts(code, dispName);
                        dataparts.setCode(code);
                        dataparts.setDisplayName(dispName);
                        // Each entry is appended whatever kind of place it is.
                        DatapartDataList.add(dataparts);
                        if (district.equals(true)) {
                            districtList.add(dataparts.getDisplayName());
                            districtcodeList.add(dataparts.getCode());
                            // The adapter is rebuilt for each entry on the same growing list, so
                            // after the loop the spinner shows the placeholder and every entry.
                            districtAdapter = new ArrayAdapter<String>(getActivity(), R.layout.custom_spinner_list_item2, districtList);
                            spinnerDistrict.setAdapter(districtAdapter);



                        } else if (post.equals(true)) {
                            postList.add(dataparts.getDisplayName());
                            postcodeList.add(dataparts.getCode());
                            postAdapter = new ArrayAdapter<String>(getActivity(), R.layout.custom_spinner_list_item2, postList);
                            spinnerPin.setAdapter(postAdapter);
                        } else {
                            stateList.add(dataparts.getDisplayName());
                            stateCodeList.add(dataparts.getCode());
                            stateAdapter = new ArrayAdapter<String>(getActivity(), R.layout.custom_spinner_list_item2, stateList);
                            spinnerState.setAdapter(stateAdapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs after every reply. After a state or district reply postList holds only "-Nil-",
            // so any earlier post office choice is cleared; after a failed reply it is empty.
            postAdapter = new ArrayAdapter<String>(getActivity(), R.layout.custom_spinner_list_item2, postList);
            spinnerPin.setAdapter(postAdapter);


        }
    }

    /**
     * Loads the nominee relationships. A successful reply fills the relationship spinner and
     * starts the address chain.
     */
    public class NomineeDetails extends AsyncTask<String, Void, String> {
        private ProgressDialog Dialog = new ProgressDialog(getActivity(), R.style.CustomDialog);

        protected void onPreExecute() {
            super.onPreExecute();
            Dialog.setMessage(getActivity().getString(R.string.please_wait));
            Dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... args) {
            String url = args[0];
            String lookUpType = args[1];
            String appKey = args[2];
            String id = args[3];

            APIRequests apiRequests = new APIRequests(getActivity());

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("lookUpType", lookUpType));
            params.add(new BasicNameValuePair("appKey", appKey));
            params.add(new BasicNameValuePair("id", id));
            //Calling APIRequests Class to make API Call
            return apiRequests.postRequest(url, params);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            //dismissing the progress dialog
            Dialog.dismiss();

            JSONObject jsonObj = new JSONObject();
            String status = "";
            try {
                jsonObj = new JSONObject(result);
                status = jsonObj.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // On any other status nothing is filled and setUpPlacesAndPin is never called, so the
            // state spinner stays empty.
            if (status.equals("true")) {
                //Adding a placeholder entry so that the spinner always starts with "-Nil-"
                nomineeList.add("-Nil-");
                // An empty code under "-Nil-" keeps nomineecodeList aligned with nomineeList.
                nomineecodeList.add("");
                JSONArray relations = null;
                try {
                    relations = jsonObj.getJSONArray("nomineeRelat");

                    //Parsing JSON response
                    for (int i = 0; i < relations.length(); i++) {
                        JSONObject object = relations.getJSONObject(i);
                        String displayName = object.getString("DisplayName");
                        nomineeRelatcode = object.getString("Code");
                        nomineecodeList.add(nomineeRelatcode);
                        nomineeList.add(displayName);

                    }
                    nomineeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.custom_spinner_list_item2, nomineeList);
                    spinnerRelationship.setAdapter(nomineeAdapter);
                    // The listener is attached again now that the adapter exists, with the same
                    // lookup by position.
                    spinnerRelationship.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                            nomineeCode = nomineecodeList.get(position);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    // Address lookups start only from here, after the relationships are in place.
                    setUpPlacesAndPin();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }






        }
    }

    /**
     * Checks run in order, and the first failure shows its message and returns false.
     */
    public Boolean validate() {
        if (etNominee.getText().toString().length() == 0) {
            etNominee.setError(getActivity().getString(R.string.please_enter_nominee_name));
            return false;
        } else if (etMobileNumber.getText().toString().length() == 0 || etMobileNumber.getText().toString().length() >= 10) {
          //mobile number is optional; when given it must have at least 10 digits

        } else {
            etMobileNumber.requestFocus();
            etMobileNumber.setError(getActivity().getString(R.string.enter_valid_mobile_number));
            return false;
        }

        // The "-Nil-" placeholder, or no list when the relationships did not load, counts as no
        // relationship chosen.
        if (spinnerRelationship.getSelectedItem() == null || spinnerRelationship.getSelectedItem().toString().equals("-Nil-")) {
            Toast.makeText(getActivity(), R.string.please_select_relationship, Toast.LENGTH_LONG).show();
            return false;
        }


        return true;
    }

}
