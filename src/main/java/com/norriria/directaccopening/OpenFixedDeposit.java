/*
 * Runs the first step of opening a term deposit. It shows a heading for the deposit type, lists
 * the user's stored accounts, fetches that type's schemes from the server and hands the chosen
 * scheme's limits and the chosen account to SelectAccountActivity. onCreate deletes earlier
 * maturity-option rows, builds the account spinner and starts GetDetails. GetDetails'
 * onPostExecute fills schemelist, the name-to-ProductID map and the schemes array. The scheme
 * listener then reads the selected scheme's fields from that array by position. onClick checks
 * that schemes are loaded, stores the type and product locally and opens the next screen.
 */
package com.norriria.directaccopening;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.kanjikodescb.mybank.R;
import com.norriria.DB.DatabaseHelper;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.HelperFunctions;
import com.norriria.helpers.HelperIMPS;
import com.norriria.helpers.SecuredSharedPreference;
import com.norriria.webservices.APIRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenFixedDeposit extends BaseActivity implements View.OnClickListener {
    String Url = "";
    private Spinner spinnerScheme, spinnerAccount;
    private ImageView ivForward;
    private TextView tvHeading;
    private ArrayList<String> schemelist;
    private ArrayAdapter<String> schemeAdapter;

    private String appKey;
    String ip, tdType;
    /**
     * These hold the chosen scheme's values; right after loading they hold the last scheme's
     * values until the scheme listener updates them.
     */
    String productID, DefaultDuration, DefaultDurationMode, customDisplayAccount, customDisplayAccPosition;
    JSONArray schemes;
    int MinimumDurationInDays;
    /**
     * Starts at "0" and is refreshed from the local database each time an account is picked.
     */
    String MinimumOpeningAmount, availableBalance = "0";
    HelperIMPS helperIMPS;
    HelperFunctions helper;
    DatabaseHelper dbhelper;
    /**
     * Maps scheme name to ProductID; if two schemes share a name, the later ID wins for both
     * spinner entries.
     */
    Map<String, String> map = new HashMap<>();
    private List<HashMap<String, String>> listAcno;
    String accountNumber;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // While helper.LogOut() returns 1, every touch is swallowed, so the screen ignores input
        // in that state.
        if (helper.LogOut() == 1) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_fixed_deposit);
        ivForward = findViewById(R.id.btn_forward);
        ivForward.setOnClickListener(this);
        spinnerScheme = findViewById(R.id.scheme_spinner);
        spinnerAccount = findViewById(R.id.account_spinner);
        tvHeading = findViewById(R.id.textView);
        helperIMPS = new HelperIMPS(this);
        helper = new HelperFunctions(this);
        dbhelper = new DatabaseHelper(this);
        appKey = getString(R.string.appKey);
        ip = getString(R.string.ip);
        tdType = getIntent().getStringExtra("deposit_type");

        dbhelper = new DatabaseHelper(this);
        // deleteDrctAccOpengMaturityOptCode is called only when tblDirectAccdbCount reports rows.
        int count = dbhelper.tblDirectAccdbCount();
        if (count != 0) {
            dbhelper.deleteDrctAccOpengMaturityOptCode();
        }

        // Matching ignores case; any other type keeps the layout's heading, and a null
        // deposit_type throws.
        if (tdType.equalsIgnoreCase("FD")) {
            tvHeading.setText("Open Fixed Deposit");
        } else if (tdType.equalsIgnoreCase("RD")) {
            tvHeading.setText("Open Recurring Deposit");
        } else if (tdType.equalsIgnoreCase("CC")) {
            tvHeading.setText("Open Cumulative Deposit");
        }
        Url = ip + "/term-deposit/get-schemes/";
        schemelist = new ArrayList<>();
        listAcno = dbhelper.getAllAccnoWithShortName();
        List<String> accounts = new ArrayList<>();
        for (HashMap<String, String> accno : listAcno) {
            String displayAccount = accno.get("shortName") + " - " + accno.get("accno");
            accounts.add(displayAccount);
        }
        ArrayAdapter<String> accountAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, accounts);
        accountAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spinnerAccount.setAdapter(accountAdapter);
        // Throws when there are no accounts. Each pick updates the label, position and balance.
        customDisplayAccount = spinnerAccount.getSelectedItem().toString();
        spinnerAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                customDisplayAccount = spinnerAccount.getSelectedItem().toString();
                // Position indexes listAcno directly because the spinner labels were built from it
                // in the same order; e.g. position 2 reads the balance of listAcno.get(2)'s
                // "accno".
                customDisplayAccPosition = String.valueOf(position);
                availableBalance = dbhelper.getAccBalance(listAcno.get(position).get("accno"));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        SecuredSharedPreference securedSharedPreference = new SecuredSharedPreference(this, "screenshotActiveKey", Context.MODE_PRIVATE);
        String isScreenshotActive = securedSharedPreference.getSecuredString("isScreenshotActive", "0");

        // The stored flag defaults to "0", so FLAG_SECURE blocks screenshots unless the preference
        // holds another value.
        if (isScreenshotActive.equals("0")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        // GetDetails runs asynchronously; the scheme spinner is empty until onPostExecute, and the
        // log below runs before any result arrives.
        new GetDetails().execute(Url, tdType, appKey);
        Log.d("deposite", "onPostExecute: " + tdType);
        spinnerScheme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes schemes because schemelist was filled in the same order. If
                // reading fails, the minimum duration and amount drop to 0 and "0", while
                // DefaultDuration and DefaultDurationMode keep their earlier values.
                String selectedName = spinnerScheme.getSelectedItem().toString();
                productID = map.get(selectedName);
                try {
                    MinimumDurationInDays = schemes.getJSONObject(i).getInt("MinimumDurationInDays");
                    MinimumOpeningAmount = schemes.getJSONObject(i).getString("MinimumOpeningAmount");
                    DefaultDuration = schemes.getJSONObject(i).getString("DefaultDuration");
                    DefaultDurationMode = schemes.getJSONObject(i).getString("DefaultDurationMode");
                } catch (Exception ignored) {
                    MinimumDurationInDays = 0;
                    MinimumOpeningAmount = "0";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_forward) {
            // String.valueOf turns a null productID into "null", so only an empty ID shows this
            // toast.
            if (String.valueOf(productID).equals("")) {
                Toast.makeText(OpenFixedDeposit.this, "Select select scheme", Toast.LENGTH_SHORT).show();
            } else {
                // Blocks moving on when the scheme request failed, returned a non-"true" status or
                // listed no schemes.
                if (schemes == null || schemes.length() <= 0) {
                    Toast.makeText(OpenFixedDeposit.this, R.string.scheme_list_is_empty, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(OpenFixedDeposit.this, SelectAccountActivity.class);
                    intent.putExtra("deposit_type", tdType);
                    intent.putExtra("ProductID", productID);
                    intent.putExtra("MinimumDurationInDays", MinimumDurationInDays);
                    intent.putExtra("MinimumOpeningAmount", MinimumOpeningAmount);
                    intent.putExtra("customDisplayAccountNumber", customDisplayAccount);
                    intent.putExtra("customDisplayAccPosition", customDisplayAccPosition);
                    intent.putExtra("availableBalance", availableBalance);
                    intent.putExtra("DefaultDuration", DefaultDuration);
                    intent.putExtra("DefaultDurationMode", DefaultDurationMode);
                    // Deposit type and product are stored locally before the next screen starts.
                    dbhelper.insertDrctAccOpeningDepositType(tdType, productID);
                    startActivity(intent);
                }
            }
        }
    }

    public class GetDetails extends AsyncTask<String, Void, String> {
        /**
         * The dialog is shown in onPreExecute and dismissed in onPostExecute; because it is not
         * cancelable, the user waits for the request.
         */
        private ProgressDialog Dialog = new ProgressDialog(OpenFixedDeposit.this, R.style.CustomDialog);

        @Override
        protected String doInBackground(String... strings) {
            APIRequests apiRequests = new APIRequests(OpenFixedDeposit.this);
            List<NameValuePair> nvp = new ArrayList<>();
            nvp.add(new BasicNameValuePair("reqType", strings[1]));
            nvp.add(new BasicNameValuePair("appKey", strings[2]));
            nvp.add(new BasicNameValuePair("macID",helper.getMacID()));
            return apiRequests.postRequest(strings[0], nvp);
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("result ", "result " + result);
            super.onPostExecute(result);
            Dialog.dismiss();

            try {
                // A status other than "true" leaves every list empty; a JSONException is only
                // printed.
                JSONObject jsonObject = new JSONObject(result);
                String apiStatus = jsonObject.getString("status");

                if (apiStatus.equals("true")) {
                    schemes = jsonObject.getJSONArray("schemeList");
                    for (int i = 0; i < schemes.length(); i++) {
                        JSONObject scheme = schemes.getJSONObject(i);
                        String schemeName = scheme.getString("ProductName");
                        // Each scheme overwrites these fields, so after the loop they describe the
                        // last scheme until the selection listener fires.
                        productID = scheme.getString("ProductID");
                        MinimumDurationInDays = scheme.getInt("MinimumDurationInDays");
                        MinimumOpeningAmount = scheme.getString("MinimumOpeningAmount");
                        DefaultDuration = scheme.getString("DefaultDuration");
                        DefaultDurationMode = scheme.getString("DefaultDurationMode");
                        map.put(schemeName, productID);
                        schemelist.add(schemeName);
                        // The adapter is rebuilt on each pass; the final one holds every name, in
                        // the same order as schemes.
                        schemeAdapter = new ArrayAdapter<>(OpenFixedDeposit.this, android.R.layout.simple_spinner_dropdown_item, schemelist);
                        spinnerScheme.setAdapter(schemeAdapter);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Dialog.setMessage("Please wait");
            Dialog.setCancelable(false);
            Dialog.show();

        }
    }


}
