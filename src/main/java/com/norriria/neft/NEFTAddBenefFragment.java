/*
 * Collects a beneficiary's name, account number and IFSC, rejects blank fields or a missing
 * connection, and posts them with the getMacID value, the app key and the mode to the
 * AddBeneficiary endpoint in an AsyncTask. The reply returns on the UI thread: text that isn't
 * JSON becomes a toast, status 401 or 403 opens mPIN entry and closes the host, and any other
 * status shows the server's data message. The shared ProgressDialog is shown before the request
 * and dismissed first thing when it ends.
 */
package com.norriria.neft;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.kanjikodescb.mybank.R;
import com.norriria.helpers.ConnectionDetector;
import com.norriria.helpers.ErrorReporting;
import com.norriria.helpers.HelperFunctions;
import com.norriria.helpers.HelperIMPS;
import com.norriria.registration.Reg_mPinActivity;
import com.norriria.webservices.APIRequests;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second page of NEFTActivity: adds a beneficiary (name, account number, IFSC) at the bank, then
 * turns back to the beneficiaries page, which reloads the list.
 */
public class NEFTAddBenefFragment extends Fragment {
    Context context;
    EditText edtName, edtAccNo, edtIFSC;
    String mode, url, appKey, regUser;
    HelperFunctions helperFn;
    HelperIMPS helperIMPS;
    ConnectionDetector cd;
    private ProgressDialog Dialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_neftaddbenef, container, false);
        // Helpers and toasts use the application context so they don't hold the activity; the
        // ProgressDialog needs the activity itself, since a dialog must attach to an activity
        // window.
        context = getActivity().getApplicationContext();
        Dialog = new ProgressDialog(getActivity(), R.style.CustomDialog);
        helperFn = new HelperFunctions(context);
        helperIMPS = new HelperIMPS(context);
        cd = new ConnectionDetector(context);
        regUser = helperFn.getCustomerName();
        appKey = getString(R.string.appKey);
        url = getString(R.string.ip) + "/imps/AddBeneficiary/";
        // getArguments() is used without a null check, so the fragment must be created with
        // arguments; an explicit "mode" wins, else isIMPS decides, and with neither, getBoolean's
        // default false yields NEFT.
        mode = getArguments().getString("mode");
        if (mode == null)
            mode = getArguments().getBoolean("isIMPS") ? "IMPS" : "NEFT";
        edtName = v.findViewById(R.id.Name);
        edtAccNo = v.findViewById(R.id.accNoET);
        edtIFSC = v.findViewById(R.id.ifsc);
        Button btnAdd = v.findViewById(R.id.btn_add_beneficiary);
        btnAdd.setOnClickListener(view -> {
            // Trimmed, so a field holding only spaces counts as empty and is rejected below.
            String name = edtName.getText().toString().trim(), accNo = edtAccNo.getText().toString().trim(),
                    ifsc = edtIFSC.getText().toString().trim();
            if (name.isEmpty() || accNo.isEmpty() || ifsc.isEmpty()) {
                Toast.makeText(context, R.string.please_fill_all_fields, Toast.LENGTH_SHORT).show();
            } else if (cd.isConnectingToInternet()) {
                // doInBackground reads these by position: url, the getMacID value, app key, name,
                // account number and IFSC as args[0] to args[5].
                new AddBeneficiary().execute(url, helperIMPS.getMacID(), appKey, name, accNo, ifsc);
            } else {
                Toast.makeText(context, R.string.please_check_your_connection_and_try_again, Toast.LENGTH_SHORT).show();
            }
        });
        return v;
    }

    public class AddBeneficiary extends AsyncTask<String, Void, String> {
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
            params.add(new BasicNameValuePair("BenefName", args[3]));
            params.add(new BasicNameValuePair("BenefAccNo", args[4]));
            params.add(new BasicNameValuePair("IFSC", args[5]));
            params.add(new BasicNameValuePair("mode_type", mode));
            return new APIRequests(context).postRequest(args[0], params);
        }

        @Override
        protected void onPostExecute(String result) {
            Dialog.dismiss();
            // The task can outlive the fragment; once detached, getActivity and getString are
            // unusable, so the reply is dropped after the dialog closes.
            if (!isAdded())
                return;
            // A reply not starting with a brace or bracket isn't parsed; respMessage turns it into
            // the toast text.
            if (!(result.startsWith("{") || result.startsWith("["))) {
                Toast.makeText(context, helperFn.respMessage(result), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject jRes = new JSONObject(result);
                String status = jRes.getString("status");
                // matches tests the whole string, so only exactly "403" or "401" forces
                // re-authentication.
                if (status.matches("403") || status.matches("401")) {
                    Toast.makeText(context, R.string.token_authentication_failed, Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(context, Reg_mPinActivity.class));
                    getActivity().finish();
                    return;
                }
                // Shown for success and failure alike; only status "true", in any letter case,
                // clears the fields and moves the pager to page 0.
                Toast.makeText(context, jRes.optString("data"), Toast.LENGTH_SHORT).show();
                if (status.equalsIgnoreCase("true")) {
                    edtName.setText("");
                    edtAccNo.setText("");
                    edtIFSC.setText("");
                    ((NEFTActivity) getActivity()).pager.setCurrentItem(0);
                }
            } catch (JSONException e) {
                // A reply without status, or malformed JSON, lands here and is reported with
                // regUser.
                ErrorReporting.reportError(e, getClass().getName(), regUser);
                Toast.makeText(context, R.string.some_thing_went_wrong_please_try_after_some_time, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
