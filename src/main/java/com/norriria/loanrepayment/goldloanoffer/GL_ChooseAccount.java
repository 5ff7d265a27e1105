/*
 * Lets the user choose where gold loan funds go: one of their own accounts, picked from a spinner
 * filled from the local database, or an external account fetched from the server into a
 * RecyclerView. A RadioGroup switches between the two modes. ownBankMode and otherBankMode only
 * toggle visibility, and choosing the external mode also starts GetAvailableAccounts. Its
 * onPostExecute refills accountsData through insertDataToModelClass and hands the list to the
 * adapter. Later, putAccount reads accountType and the current selection, writes ToAcNo and
 * IsExternalAccount through GL_PaymentActivity.updateItem, and returns a code saying whether the
 * external account should be validated now, later or not at all.
 */
package com.norriria.loanrepayment.goldloanoffer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kanjikodescb.mybank.R;
import com.norriria.DB.DatabaseHelper;
import com.norriria.adapters.GL_AccountsAdapter;
import com.norriria.helpers.HelperIMPS;
import com.norriria.helpers.SecuredSharedPreference;
import com.norriria.models.GL_AccountsData;
import com.norriria.webservices.APIRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GL_ChooseAccount extends Fragment {
    RecyclerView recyclerView;
    GL_AccountsAdapter adapter;
    /**
     * Shared between insertDataToModelClass, which appends to it, and onPostExecute, which clears
     * it before each fetch so repeated switches to the external mode do not duplicate rows.
     */
    ArrayList<GL_AccountsData> accountsData = new ArrayList<>();
    LinearLayout validationOptionsLyt, addNewAcLyt;
    CheckBox validate, validateLater;
    /**
     * isPennydropActive comes from secured preferences and defaults to "0". Only the exact value
     * "1" shows the validation checkboxes and lets putAccount return a validate-now or
     * validate-later code.
     */
    String isPennydropActive, url, appKey, toAccNo;
    RadioGroup radioGroup;
    HelperIMPS helperIMPS;
    DatabaseHelper dbHelper;
    TextView noDataTv, tvDebitFrom;
    RelativeLayout ownBLyt;
    List<HashMap<String, String>> listAcno;
    Spinner spDebitAccount;
    List<String> mDisplayAccountList;
    protected static String bankName, branch, accType, ifsc;
    /**
     * Two groups of codes share numbers. The account kinds written as IsExternalAccount are 0 for
     * own and 1 for other. The results of putAccount are 0 for error, 1 for validate now, 2 for
     * validate later and 3 for not applicable.
     */
    protected static int TYPE_OWN_BANK = 0, TYPE_OTHER_BANK = 1, TYPE_ERROR = 0, TYPE_NOT_APPLICABLE = 3, TYPE_VALIDATE_NOW = 1, TYPE_VALIDATE_LATER = 2;
    /**
     * Holds the current mode. It starts as own bank and is changed by the radio listener and by
     * the add-account click, and putAccount branches on it.
     */
    int accountType;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gl_choose_account, container, false);
        
        recyclerView = view.findViewById(R.id.recyclerview);
        
        // Starts empty; rows arrive only through setListData once the server list has been parsed.
        adapter = new GL_AccountsAdapter(new ArrayList<>(), getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        
        helperIMPS = new HelperIMPS(getContext());
        dbHelper = new DatabaseHelper(getContext());
        
        url = getString(R.string.ip) + "/Payments/GetCustomerExternalAccount";
        appKey = getString(R.string.appKey);
        
        validationOptionsLyt = view.findViewById(R.id.validationOptionsLyt);
        noDataTv = view.findViewById(R.id.noDataTv);
        radioGroup = view.findViewById(R.id.radioGroup);
        tvDebitFrom = view.findViewById(R.id.tvDebitFrom);
        validate = view.findViewById(R.id.transferToSB);
        validateLater = view.findViewById(R.id.transferLater);
        addNewAcLyt = view.findViewById(R.id.addNewAc);
        ownBLyt = view.findViewById(R.id.ownBLyt);

        SecuredSharedPreference sh = new SecuredSharedPreference(getContext(), "impskey", Context.MODE_PRIVATE);
        isPennydropActive = sh.getSecuredString("IsPennydropActive", "0");

        // The two checkboxes exclude each other only when one is checked. Unchecking one leaves
        // both clear, and putAccount then returns TYPE_VALIDATE_LATER because it tests only
        // validate.isChecked().
        validate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    validateLater.setChecked(false);
                }
            }
        });

        validateLater.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    validate.setChecked(false);
            }
        });


        String strDebitAccount;
        // Kept as a field because putAccount maps the chosen spinner label back to its accno.
        listAcno = dbHelper.getAllAccnoWithShortNameForLoanRepayment();
        mDisplayAccountList = new ArrayList<>();

        for (HashMap<String, String> map : listAcno) {
            // The label for shortName "SB" and accno "1234" is "SB - 1234". putAccount matches on
            // the " - " + accno suffix, so the two formats must stay in step.
            strDebitAccount = map.get("shortName") + " - " + map.get("accno");
            mDisplayAccountList.add(strDebitAccount);
        }

        spDebitAccount = view.findViewById(R.id.spDebitAccount);

        ArrayAdapter<String> accountAdapter;

        accountAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.custom_spinner_list_item2, mDisplayAccountList);
        accountAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item2);

        spDebitAccount.setAdapter(accountAdapter);

        // The initial mode is set before the radio listener is attached, so opening the fragment
        // never triggers a fetch.
        accountType = TYPE_OWN_BANK;
        ownBankMode();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rbOwnBanks) {
                    accountType = TYPE_OWN_BANK;
                    ownBankMode();
                } else {
                    // Every switch to the external mode sends a new request; nothing is cached
                    // between switches.
                    otherBankMode();

                    accountType = TYPE_OTHER_BANK;
                    new GetAvailableAccounts().execute(url, appKey, helperIMPS.getMacID());
                }
            }
        });


        return view;
    }

    /**
     * Appends one model per array entry. An entry missing any of the four keys throws, is skipped
     * with one toast per bad entry, and the loop carries on with the rest.
     */
    private void insertDataToModelClass(JSONArray jArray) {
        int j = jArray.length();

        for (int i = 0; i < j; i++) {
            GL_AccountsData account = new GL_AccountsData();

            try {
                account.setExtAcNo(jArray.getJSONObject(i).getString("ExtAcNo"));
                account.setBank(jArray.getJSONObject(i).getString("Bank"));
                account.setBranchName(jArray.getJSONObject(i).getString("BranchName"));
                account.setIfscCode(jArray.getJSONObject(i).getString("IFSCCode"));
                account.setSelected(false);

                accountsData.add(account);
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Something went wrong!.", Toast.LENGTH_SHORT).show();
            }

        }
    }


    private void otherBankMode() {
        recyclerView.setVisibility(View.VISIBLE);
        validationOptionsLyt.setVisibility(isPennydropActive.equals("1") ? View.VISIBLE : View.GONE);
        noDataTv.setVisibility(View.GONE);
        tvDebitFrom.setVisibility(View.GONE);
        spDebitAccount.setVisibility(View.GONE);
        addNewAcLyt.setVisibility(View.VISIBLE);
        ownBLyt.setVisibility(View.VISIBLE);

        // The listener is set again on each call. A click returns to own-bank mode, checks the
        // own-bank radio and opens GL_AddExtAccActivity with request code 111.
        addNewAcLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountType = TYPE_OWN_BANK;
                ownBankMode();
                radioGroup.check(R.id.rbOwnBanks);
                startActivityForResult(new Intent(getContext(), GL_AddExtAccActivity.class), 111);
            }
        });
    }

    private void ownBankMode() {
        recyclerView.setVisibility(View.GONE);
        validationOptionsLyt.setVisibility(View.GONE);
        noDataTv.setVisibility(View.GONE);
        tvDebitFrom.setVisibility(View.VISIBLE);
        spDebitAccount.setVisibility(View.VISIBLE);
        addNewAcLyt.setVisibility(View.GONE);
        ownBLyt.setVisibility(View.VISIBLE);
    }

    /**
     * Expects its arguments in the order URL, appKey, macID.
     */
    public class GetAvailableAccounts extends AsyncTask<String, Void, String> {
        /**
         * Built with the fragment's context when the task is constructed. It is shown in
         * onPreExecute and dismissed at the end of onPostExecute on every path, because the catch
         * does not rethrow.
         */
        private ProgressDialog Dialog = new ProgressDialog(getContext(), R.style.CustomDialog);

        @Override
        protected String doInBackground(String... args) {
            APIRequests apiRequests = new APIRequests(getActivity());
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("appKey", args[1]));
            params.add(new BasicNameValuePair("macID", args[2]));

            return apiRequests.postRequest(args[0], params);
        }

        protected void onPreExecute() {
            Dialog.setMessage(getContext().getString(R.string.loading1));
            Dialog.setCancelable(false);
            Dialog.show();
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A result that is not a JSON object throws into the catch below.
                JSONObject json = new JSONObject(result);
                String status = json.getString("status");

                // Cleared before the status check, so a failed status also leaves the list empty,
                // although the adapter keeps whatever it showed before.
                accountsData.clear();

                // matches is a whole-string regex match here, so only the exact text "true"
                // passes.
                if (status.matches("true")) {
                    JSONArray array = json.getJSONArray("result");

                        insertDataToModelClass(array);

                    // An empty list means the array had no entries or every entry was malformed;
                    // both cases show noDataTv.
                    if(!accountsData.isEmpty()) {
                        adapter.setListData(accountsData);
                        recyclerView.setVisibility(View.VISIBLE);
                        validationOptionsLyt.setVisibility(isPennydropActive.equals("1") ? View.VISIBLE : View.GONE);
                        noDataTv.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        validationOptionsLyt.setVisibility(View.GONE);
                        noDataTv.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), "No accounts available", Toast.LENGTH_SHORT).show();
                    }

                } else
                    Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();


            } catch (Exception e) {
                e.printStackTrace();

                Toast.makeText(getActivity(), "An error occurred!", Toast.LENGTH_SHORT).show();
            }
            Dialog.dismiss();
        }

    }


    /**
     * Returns TYPE_NOT_APPLICABLE for own-bank accounts, or TYPE_ERROR when none is listed. For an
     * external account it returns TYPE_ERROR when nothing is selected, otherwise the validation
     * choice or TYPE_NOT_APPLICABLE.
     */
    public int putAccount() {
        if(accountType == TYPE_OWN_BANK) {
            if (spDebitAccount.getSelectedItem() == null) {
                Toast.makeText(getActivity(), "Select an account", Toast.LENGTH_SHORT).show();
                return TYPE_ERROR;
            }
            // The label has the form "shortName - accno".
            String strDebitAccount = spDebitAccount.getSelectedItem().toString().trim();

            for (HashMap<String, String> map : listAcno) {
                // The entry whose accno ends the chosen label, after its " - ", wins. If none
                // matches, nothing is written.
                if (strDebitAccount.endsWith(" - " + map.get("accno"))) {

                    toAccNo = map.get("accno");
                    GL_PaymentActivity.updateItem("ToAcNo", toAccNo);
                    GL_PaymentActivity.updateItem("IsExternalAccount", String.valueOf(GL_ChooseAccount.TYPE_OWN_BANK));
                    break;
                }
            }


            // This value is returned even when no entry matched, in which case ToAcNo and
            // IsExternalAccount stay as they were.
            return TYPE_NOT_APPLICABLE;
        } else {
            // Null means no row is selected in the adapter.
            GL_AccountsData data = adapter.getSelectedItem();

            if (data == null) {
                Toast.makeText(getActivity(), "Select an account", Toast.LENGTH_SHORT).show();
                return TYPE_ERROR;
            }

            // These static fields are package-visible. accType is always set to "Savings Account",
            // whatever the server sent.
            ifsc = data.getIfscCode();
            accType = "Savings Account";
            bankName = data.getBank();
            branch = data.getBranchName();

            toAccNo = data.getExtAcNo();

            GL_PaymentActivity.updateItem("ToAcNo", toAccNo);
            GL_PaymentActivity.updateItem("IsExternalAccount", String.valueOf(TYPE_OTHER_BANK));

            // With the option off, no validation code is returned. With it on and neither box
            // checked, the result is TYPE_VALIDATE_LATER.
            if(isPennydropActive.equals("1")) {
                return validate.isChecked() ? TYPE_VALIDATE_NOW : TYPE_VALIDATE_LATER;
            } else
                return TYPE_NOT_APPLICABLE;
        }

    }
}
