/*
 * Lists the customer's beneficiaries for the current mode and starts a transfer to a chosen one.
 * Each onResume posts to ListBeneficiary and rebinds the list from benefList; a tap hands that
 * row's map to showTransferDialog, which offers the local debit accounts and an amount field.
 * Submitting runs StartTransfer against FundTransfer, and a status true reply is packed into a
 * TrnResponse and sent with the beneficiary details to the OTP screen. Both tasks share one
 * ProgressDialog and the reply helper, which parses the JSON and handles token failures.
 */
package com.norriria.neft;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.kanjikodescb.mybank.R;
import com.norriria.DB.DatabaseHelper;
import com.norriria.helpers.ConnectionDetector;
import com.norriria.helpers.ErrorReporting;
import com.norriria.helpers.HelperFunctions;
import com.norriria.helpers.HelperIMPS;
import com.norriria.imps.IMPSOTPVerfcnFndTrnsfrActivity;
import com.norriria.models.TrnResponse;
import com.norriria.registration.Reg_mPinActivity;
import com.norriria.webservices.APIRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * First page of NEFTActivity: the customer's beneficiaries from the bank (reloaded each time the
 * page shows). Choosing one asks for the debit account and the amount and starts the transfer; the
 * bank's answer goes to IMPSOTPVerfcnFndTrnsfrActivity, which completes it by OTP.
 */
public class NEFTBenefFragment extends Fragment {
    /**
     * Reply keys: status holds "true", a token error code or another value, and data holds either
     * the beneficiary array as a string or a message to show.
     */
    private static final String TAG_Status = "status";
    private static final String TAG_Message = "data";
    Context context;
    ListView listView;
    TextView txtNoBenef;
    /**
     * One map per beneficiary with keys BenefId, BenefName, BenefAccNo and IFSC; it is cleared and
     * refilled in place before a new adapter binds it, so click positions index the rows on
     * screen.
     */
    ArrayList<HashMap<String, String>> benefList = new ArrayList<>();
    /**
     * Each map must hold "shortName" and "accno"; spinner positions match its indices, and it is
     * read once when the view is created.
     */
    List<HashMap<String, String>> listAcno;
    String mode, url, appKey, regUser;
    HelperFunctions helperFn;
    HelperIMPS helperIMPS;
    ConnectionDetector cd;
    /**
     * A field, not a local, because the submit listener is built before the dialog exists and must
     * still dismiss it.
     */
    AlertDialog transferDialog;
    private ProgressDialog Dialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_neftbenef, container, false);
        context = getActivity().getApplicationContext();
        Dialog = new ProgressDialog(getActivity(), R.style.CustomDialog);
        helperFn = new HelperFunctions(context);
        helperIMPS = new HelperIMPS(context);
        cd = new ConnectionDetector(context);
        regUser = helperFn.getCustomerName();
        appKey = getString(R.string.appKey);
        url = getString(R.string.ip) + "/imps/";
        // NEFTActivity passes no mode when it was opened without one: isIMPS decides then.
        mode = getArguments().getString("mode");
        if (mode == null)
            mode = getArguments().getBoolean("isIMPS") ? "IMPS" : "NEFT";
        listAcno = new DatabaseHelper(context).getAllAccnoWithoutPCA();
        listView = v.findViewById(R.id.lvBenef);
        txtNoBenef = v.findViewById(R.id.txtNoBenef);
        listView.setOnItemClickListener((parent, view, position, id) -> showTransferDialog(benefList.get(position)));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and again on every return, such as back from the OTP screen; each
        // call starts a new task and shows the shared dialog.
        if (cd.isConnectingToInternet()) {
            new GetBeneficiaries().execute(url + "ListBeneficiary/", helperIMPS.getMacID(), appKey);
        } else {
            Toast.makeText(context, R.string.please_check_your_connection_and_try_again, Toast.LENGTH_SHORT).show();
        }
    }

    /** Debit account and amount for the chosen beneficiary; submitting starts the transfer. */
    void showTransferDialog(final HashMap<String, String> benef) {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.fundtransfer_dialog, null, false);
        ((TextView) dialogView.findViewById(R.id.customer_name)).setText(benef.get("BenefName"));
        final Spinner spinner = dialogView.findViewById(R.id.debit_ac_spinner);
        final EditText edtAmount = dialogView.findViewById(R.id.edt_amount);
        // Labels keep listAcno's order, so the chosen spinner position later picks the account
        // number at the same index.
        List<String> display = new ArrayList<>();
        for (HashMap<String, String> acc : listAcno)
            display.add(acc.get("shortName") + " - " + acc.get("accno"));
        spinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, display));
        Button btnSubmit = dialogView.findViewById(R.id.btn_amtSubmit);
        btnSubmit.setOnClickListener(view -> {
            double amount;
            try {
                // Text that doesn't parse becomes 0 and fails the check below: "12.5" gives 12.5,
                // while "" or "abc" give 0 and "-3" gives a negative, both rejected.
                amount = Double.parseDouble(edtAmount.getText().toString().trim());
            } catch (NumberFormatException e) {
                amount = 0;
            }
            // A Spinner reports -1 when it has no items, which happens when listAcno is empty.
            if (spinner.getSelectedItemPosition() < 0) {
                Toast.makeText(context, R.string.select_account, Toast.LENGTH_SHORT).show();
            } else if (amount <= 0) {
                Toast.makeText(context, R.string.please_enter_a_valid_amount, Toast.LENGTH_SHORT).show();
            } else if (cd.isConnectingToInternet()) {
                // Closing first keeps a second tap from starting another transfer. The amount sent
                // is the trimmed text, not the parsed double, so "100.50" goes exactly as typed;
                // doInBackground reads url, the getMacID value, app key, account and amount as
                // args[0] to args[4].
                transferDialog.dismiss();
                new StartTransfer(benef).execute(url + "FundTransfer/", helperIMPS.getMacID(), appKey,
                        listAcno.get(spinner.getSelectedItemPosition()).get("accno"), edtAmount.getText().toString().trim());
            } else {
                Toast.makeText(context, R.string.please_check_your_connection_and_try_again, Toast.LENGTH_SHORT).show();
            }
        });
        transferDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.transfer).setView(dialogView).create();
        transferDialog.show();
    }

    /** The reply as JSON, or null after telling the user why not (token failures go to mPIN entry). */
    JSONObject reply(String result) {
        // Dismisses the shared dialog first, so the indicator closes on every outcome; callers
        // check isAdded before calling, since it uses getActivity and startActivity.
        Dialog.dismiss();
        if (!(result.startsWith("{") || result.startsWith("["))) {
            Toast.makeText(context, helperFn.respMessage(result), Toast.LENGTH_SHORT).show();
            return null;
        }
        try {
            JSONObject jRes = new JSONObject(result);
            String status = jRes.getString(TAG_Status);
            // matches must match the whole status, so only exactly "401" or "403" triggers this;
            // any other status, including "false", returns the object for the caller to judge.
            if (status.matches("403") || status.matches("401")) {
                Toast.makeText(context, R.string.token_authentication_failed, Toast.LENGTH_SHORT).show();
                startActivity(new Intent(context, Reg_mPinActivity.class));
                getActivity().finish();
                return null;
            }
            return jRes;
        } catch (JSONException e) {
            ErrorReporting.reportError(e, getClass().getName(), regUser);
            Toast.makeText(context, R.string.some_thing_went_wrong_please_try_after_some_time, Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    public class GetBeneficiaries extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            Dialog.setMessage(getString(R.string.please_wait));
            Dialog.setCancelable(false);
            Dialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("mac_id", args[1]));
            params.add(new BasicNameValuePair("appKey", args[2]));
            params.add(new BasicNameValuePair("mode_type", mode));
            return new APIRequests(context).postRequest(args[0], params);
        }

        @Override
        protected void onPostExecute(String result) {
            // The task may finish after the fragment is detached; its views and activity are then
            // unusable, so the reply is ignored.
            if (!isAdded())
                return;
            JSONObject jRes = reply(result);
            if (jRes == null)
                return;
            // Cleared only once reply() returns an object, so a non-true reply empties the list
            // and shows the empty-state text, while a failed reply keeps the old rows.
            benefList.clear();
            try {
                if (jRes.getString(TAG_Status).equalsIgnoreCase("true")) {
                    // data holds the array as a string, parsed again here; an error partway keeps
                    // the rows already added, and the adapter is still rebound below.
                    JSONArray arr = new JSONArray(jRes.getString(TAG_Message));
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject b = arr.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        // optString yields "" for a missing key, so every row has all four keys.
                        for (String key : new String[]{"BenefId", "BenefName", "BenefAccNo", "IFSC"})
                            map.put(key, b.optString(key));
                        benefList.add(map);
                    }
                }
            } catch (JSONException e) {
                ErrorReporting.reportError(e, getClass().getName(), regUser);
            }
            // The row shows name, account number and IFSC; BenefId lives only in the map, for the
            // transfer request and extras.
            listView.setAdapter(new SimpleAdapter(context, benefList, R.layout.templatebeneficries,
                    new String[]{"BenefName", "BenefAccNo", "IFSC"}, new int[]{R.id.customer_name, R.id.account_number, R.id.ifscTv}));
            txtNoBenef.setVisibility(benefList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public class StartTransfer extends AsyncTask<String, Void, String> {
        /**
         * Fixed when the task is built, so the request and the extras describe the tapped row even
         * if the list reloads meanwhile.
         */
        final HashMap<String, String> benef;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order,
         * so both are set before use.
         */
        String acno, amount;

        StartTransfer(HashMap<String, String> benef) {
            this.benef = benef;
        }

        @Override
        protected void onPreExecute() {
            Dialog.setMessage(getString(R.string.please_wait));
            Dialog.setCancelable(false);
            Dialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            acno = args[3];
            amount = args[4];
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("mac_id", args[1]));
            params.add(new BasicNameValuePair("appKey", args[2]));
            params.add(new BasicNameValuePair("sender_acno", acno));
            params.add(new BasicNameValuePair("receiver_id", benef.get("BenefId")));
            params.add(new BasicNameValuePair("txn_amt", amount));
            params.add(new BasicNameValuePair("mode_type", mode));
            params.add(new BasicNameValuePair("receiver_IFSC_code", benef.get("IFSC")));
            params.add(new BasicNameValuePair("receiver_accno", benef.get("BenefAccNo")));
            return new APIRequests(context).postRequest(args[0], params);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!isAdded())
                return;
            JSONObject jRes = reply(result);
            if (jRes == null)
                return;
            try {
                // Any status but "true" shows the data message and stops without opening the OTP
                // screen.
                if (!jRes.getString(TAG_Status).equalsIgnoreCase("true")) {
                    Toast.makeText(context, jRes.optString(TAG_Message), Toast.LENGTH_SHORT).show();
                    return;
                }
                TrnResponse response = new TrnResponse();
                // getString throws if txn_id, otpRefNo, fees or txn_amt is missing, so a success
                // reply lacking one ends in the catch with no screen opened.
                response.setTxnID(jRes.getString("txn_id"));
                response.setOtpRefNo(jRes.getString("otpRefNo"));
                response.setFees(jRes.getString("fees"));
                response.setTrnAmount(jRes.getString("txn_amt"));
                Intent intent = new Intent(getActivity(), IMPSOTPVerfcnFndTrnsfrActivity.class);
                intent.putExtra("mode", mode);
                intent.putExtra("receiver_id", benef.get("BenefId"));
                intent.putExtra("acno", acno);
                // transferAmount is the amount as typed, while responseObj carries the bank's
                // txn_amt and fees, so the OTP screen gets both.
                intent.putExtra("responseObj", response);
                intent.putExtra("transferAmount", amount);
                intent.putExtra("ReceiverIFSC", benef.get("IFSC"));
                intent.putExtra("ReceiverAccNo", benef.get("BenefAccNo"));
                startActivity(intent);
            } catch (JSONException e) {
                ErrorReporting.reportError(e, getClass().getName(), regUser);
                Toast.makeText(context, R.string.some_thing_went_wrong_please_try_after_some_time, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
