/*
 * Shows a loan account's dues, weights and top-up limits, and lets the user either choose a
 * renewal amount on a seek bar or tick the checkbox to renew by paying only the minimum renewal
 * amount. Continue runs validate and opens a payment dialog. That dialog takes an own account from
 * the local database or an external account fetched from the server, and either posts a top-up
 * request whose temp_id opens the OTP screen, or, on the pay path with the other option, posts a
 * payment-initiation request. renewAmount is shared state: the seek bar and checkbox write it, and
 * validate and the dialog read it. The intent must carry the "product", "data" and "amount"
 * extras, which initialize reads before onCreate fills the views.
 */
package com.norriria.loanrepayment.goldloanoffer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kanjikodescb.mybank.R;
import com.norriria.DB.DatabaseHelper;
import com.norriria.adapters.GL_AccountsAdapter;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.HelperIMPS;
import com.norriria.helpers.SecuredSharedPreference;
import com.norriria.models.GL_AccountsData;
import com.norriria.models.GL_TopUpList;
import com.norriria.models.GL_TopUpProducts;
import com.norriria.webservices.APIRequests;
import com.talreria.mybank.CommonErrorDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GL_TopUpRepledgeActivity extends BaseActivity {

    Button backButton,continueButton;
    CheckBox renewWithPrincipleCb;
    TextView titleTv,hint1Tv,hint2Tv,hint3Tv,grossWTv,netWTv,outstandingTv,interestTv,chargesTv,totalDueTv,
            marketValueTv,eligibleAmountTv,youHaveToPayTv;
    SeekBar seekBar;
    ConstraintLayout seekBarLyt;
    /**
     * Placeholder instances that initialize replaces with the intent extras, so their getters feed
     * every label and request afterwards.
     */
    GL_TopUpList selectedItem=new GL_TopUpList();
    GL_TopUpProducts selectedProduct=new GL_TopUpProducts();
    /**
     * isExternalAcc holds "0" or "1" and is sent as IsExternalAccount; fromAcc is sent as
     * TransferAcNo; orderId is sent as txnID and is set to "" on the own-account path.
     */
    String enteredAmount,appKey,urlForGetExtAcc,isExternalAcc,urlForRequestOtp,loanAccNo,remarkForCashfree,orderId,
            tokenUrl,paymentDetailsUrl,PG_Type,fromAcc;
    /**
     * Renewal amount in rupees: the entered amount at start, the seek-bar value after it moves,
     * and 0 while the checkbox is ticked.
     */
    double renewAmount;
    HelperIMPS helperIMPS;
    AlertDialog alertDialog;
    DatabaseHelper dbHelper;
    /**
     * Rows from the local database with "shortName" and "accno" keys; mDisplayAccountList holds
     * one "shortName - accno" label per row in the same order.
     */
    List<HashMap<String, String>> listAcno;
    List<String> mDisplayAccountList;
    /**
     * Reassigned to the list inside each newly built payment dialog.
     */
    RecyclerView recyclerViewAccount;
    /**
     * Created once in initialize and attached to every payment dialog's list, so
     * GetAvailableAccounts fills the same adapter that the pay button later reads the selection
     * from.
     */
    GL_AccountsAdapter adapter;
    /**
     * Time of the last accepted pay-button click on the elapsedRealtime clock, used to ignore
     * repeat clicks.
     */
    private long mLastClickTime = 0;
    boolean isPaymentGateway=false;
    SecuredSharedPreference pref;
    /**
     * External accounts from the last fetch; GetAvailableAccounts clears it before
     * insertDataToModelClass appends to it.
     */
    ArrayList<GL_AccountsData>  accountsData = new ArrayList<>();
    GL_AccountsData selectedExtAcc = new GL_AccountsData();

    /**
     * Must run after setContentView, because the findViewById calls below need the inflated
     * layout, and before anything reads selectedItem or selectedProduct.
     */
    private void initialize() {

        selectedProduct = (GL_TopUpProducts) getIntent().getSerializableExtra("product");
        selectedItem=(GL_TopUpList) getIntent().getSerializableExtra("data");
        enteredAmount=getIntent().getStringExtra("amount");
        helperIMPS = new HelperIMPS(this);
        appKey = getString(R.string.appKey);
        urlForGetExtAcc = getString(R.string.ip) + "/Payments/GetCustomerExternalAccount";
        urlForRequestOtp = getString(R.string.ip) + "/Payments/JewelLoanTopUpInsertRequest";
        tokenUrl = getString(R.string.ip) + "/payments/initiate-payment/";
        paymentDetailsUrl = getString(R.string.ip) + "/payments/get-payment-gateway-details/";
        pref = new SecuredSharedPreference(this, "impskey", Context.MODE_PRIVATE);
        // The stored gateway type picks the endpoint in the pay handler: "1" uses tokenUrl, "2"
        // uses paymentDetailsUrl, and "1" is the default when nothing is stored.
        PG_Type = pref.getSecuredString("PG_Type", "1");
        adapter = new GL_AccountsAdapter(new ArrayList<>(), this);

        loanAccNo = selectedItem.getAcNo();

        titleTv=findViewById(R.id.title);
        backButton=findViewById(R.id.backButton);
        renewWithPrincipleCb=findViewById(R.id.renewWithPrinciple);
        continueButton=findViewById(R.id.continueButton);
        outstandingTv=findViewById(R.id.outstanding);
        interestTv=findViewById(R.id.interest);
        chargesTv=findViewById(R.id.charges);
        totalDueTv=findViewById(R.id.totalDue);
        grossWTv=findViewById(R.id.grossW);
        netWTv=findViewById(R.id.netW);
        marketValueTv=findViewById(R.id.marketValue);
        eligibleAmountTv=findViewById(R.id.eligibleAmount);
        seekBar=findViewById(R.id.seekBar);
        hint1Tv=findViewById(R.id.hint1);
        hint2Tv=findViewById(R.id.hint2);
        hint3Tv=findViewById(R.id.hint3);
        seekBarLyt=findViewById(R.id.seekBarLyt);
        youHaveToPayTv=findViewById(R.id.youNeedToPay);
    }

    /**
     * Appends one GL_AccountsData per JSON object, each unselected. A row missing any of the four
     * keys throws inside the try, so that row is skipped with a toast and the other rows are still
     * added.
     */
    private void insertDataToModelClass(JSONArray result) {

        for(int i=0;i<result.length();i++){
            GL_AccountsData data=new GL_AccountsData();
            try {

                data.setExtAcNo(result.getJSONObject(i).getString("ExtAcNo"));
                data.setBank(result.getJSONObject(i).getString("Bank"));
                data.setBranchName(result.getJSONObject(i).getString("BranchName"));
                data.setIfscCode(result.getJSONObject(i).getString("IFSCCode"));
                data.setSelected(false);
                accountsData.add(data);

            } catch (Exception e) {
                Toast.makeText(this, "Something went wrong!.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the customer's external accounts. execute must receive the URL, appKey and MAC ID in
     * that order, matching params[0] to params[2].
     */
    public class GetAvailableAccounts extends AsyncTask<String, Void, String> {

        private final ProgressDialog Dialog = new ProgressDialog(GL_TopUpRepledgeActivity.this,R.style.CustomDialog);
        private TextView noData;
        private RecyclerView recyclerView;
        private TextView addNewAc;

        /**
         * The views belong to the payment dialog that started the fetch, so the result is shown in
         * that dialog rather than in the activity layout.
         */
        public GetAvailableAccounts(TextView noData, RecyclerView recyclerView, TextView addNewAc) {
            this.noData = noData;
            this.recyclerView = recyclerView;
            this.addNewAc = addNewAc;
        }

        @Override
        protected void onPreExecute() {
            Dialog.setMessage(getString(R.string.loading1));
            Dialog.setCancelable(false);
            Dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            APIRequests httpClient = new APIRequests(GL_TopUpRepledgeActivity.this);
            final List<NameValuePair> listParams = new ArrayList<>();
            listParams.add(new BasicNameValuePair("appKey", params[1]));
            listParams.add(new BasicNameValuePair("macID", params[2]));

            // A null or non-JSON response makes the JSONObject constructor in onPostExecute throw,
            // and that ends in the "An error occurred!" toast.
            return httpClient.postRequest(params[0], listParams);
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                // Clearing here, before the status check, stops a repeated fetch (each time the
                // external option is picked) from duplicating rows, because insertDataToModelClass
                // only appends.
                accountsData.clear();
                // matches with a plain "true" pattern accepts exactly the lowercase string, unlike
                // GenerateOTP, which ignores case.
                if (status.matches("true")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    insertDataToModelClass(jsonArray);
                    addNewAc.setVisibility(View.VISIBLE);

                    if (!accountsData.isEmpty()) {
                        adapter.setListData(accountsData);
                        recyclerView.setVisibility(View.VISIBLE);
                        noData.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                        Toast.makeText(GL_TopUpRepledgeActivity.this, "No accounts available", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(GL_TopUpRepledgeActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(GL_TopUpRepledgeActivity.this, "An error occurred!", Toast.LENGTH_SHORT).show();
            }
            // Placed after the try/catch so the progress dialog closes on success, on a false
            // status and on parse errors alike.
            Dialog.dismiss();
        }
    }

    /**
     * Builds the payment dialog. principle = true credits renewAmount minus settlement; false pays
     * the minimum renewal amount. Only the latest dialog is kept in alertDialog.
     */
    private void paymentDialog(boolean principle) {

        // The content view is passed only so the layout gets parent layout params; with attach set
        // to false the dialog view is not added to the activity.
        ViewGroup viewGroup = findViewById(android.R.id.content);
        @SuppressLint("InflateParams") final View dialogView = LayoutInflater.from(GL_TopUpRepledgeActivity.this).inflate(R.layout.payment_dialog_design_for_gl, viewGroup, false);

        final RadioGroup rg = dialogView.findViewById(R.id.rgPaymentOption);
        TextView tvDebitFrom = dialogView.findViewById(R.id.tvDebitFrom);
        TextView addNewAc = dialogView.findViewById(R.id.addNewAc);
        Spinner spinner = dialogView.findViewById(R.id.spDebitAccount);
        RadioButton rbPaymentGateway = dialogView.findViewById(R.id.rbOtherBanks);
        recyclerViewAccount = dialogView.findViewById(R.id.recyclerview);
        RadioButton rbOwnBanks = dialogView.findViewById(R.id.rbOwnBanks);
        TextView tvPaymentDialogHeading = dialogView.findViewById(R.id.tvPaymentDialogHeading);
        TextView noData = dialogView.findViewById(R.id.noDataTv);
        Button payAmountBtn = dialogView.findViewById(R.id.btPayAmount);
        recyclerViewAccount.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerViewAccount.setAdapter(adapter);
        ArrayAdapter<String> accountAdapter = new ArrayAdapter<>(GL_TopUpRepledgeActivity.this, R.layout.custom_spinner_list_item2, mDisplayAccountList);
        accountAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item2);
        spinner.setAdapter(accountAdapter);
        double amount=0.0;

        // With principle true, the amount to credit is the renewal amount minus the settlement,
        // e.g. 150000 - 120000.50 = 29999.50, shown as "Transfer ₹ 29999.50".
        if(principle){
            amount=renewAmount-Double.parseDouble(selectedItem.getSettlementAmount());
            tvDebitFrom.setVisibility(View.VISIBLE);
            tvDebitFrom.setText(" Credit To :");
            tvPaymentDialogHeading.setText("Transfer \u20B9 " + String.format("%.2f", (renewAmount-Double.parseDouble(selectedItem.getSettlementAmount()))));
        }

        else {
            addNewAc.setVisibility(View.GONE);
            // The other path charges the minimum renewal amount, e.g. "4500" gives "Pay ₹
            // 4500.00"; a non-numeric value throws NumberFormatException and the dialog is not
            // built.
            amount=Double.parseDouble(selectedItem.getMinRenAmount());
            tvDebitFrom.setText(R.string.debit_from);
            tvPaymentDialogHeading.setText("Pay \u20B9 "+String.format("%.2f",Double.parseDouble(selectedItem.getMinRenAmount())));
        }
        tvDebitFrom.setVisibility(View.VISIBLE);
        spinner.setVisibility(View.VISIBLE);

        // An effectively final copy of amount so the pay-button lambda can capture it; it is only
        // used on the payment-initiation path.
        double finalAmount = amount;

        // Switches which picker is shown. The own-bank option always shows the spinner of local
        // accounts. The other option, in credit mode, loads external accounts again every time it
        // is checked and offers the add-account screen; in pay mode it hides both pickers, because
        // the payment-initiation request needs no source account.
        rg.setOnCheckedChangeListener((radioGroup, checkedId) -> {

            if (checkedId == R.id.rbOwnBanks) {

                isExternalAcc="0";
                tvDebitFrom.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.VISIBLE);
                addNewAc.setVisibility(View.GONE);
                if(principle)
                recyclerViewAccount.setVisibility(View.GONE);
            } else {

                if(principle) {
                    addNewAc.setOnClickListener(v -> {
                        // Request code 111 is matched in onActivityResult, which rebuilds the
                        // dialog after an account is added.
                        startActivityForResult(new Intent(GL_TopUpRepledgeActivity.this, GL_AddExtAccActivity.class), 111);
                    });
                    addNewAc.setVisibility(View.VISIBLE);
                    isExternalAcc="1";
                    new GetAvailableAccounts(noData,recyclerViewAccount,addNewAc)
                            .execute(urlForGetExtAcc,appKey,helperIMPS.getMacID());

                    spinner.setVisibility(View.GONE);
                }
                else {
                    addNewAc.setVisibility(View.GONE);
                    isExternalAcc = "0";
                    tvDebitFrom.setVisibility(View.GONE);
                    spinner.setVisibility(View.GONE);
                }
            }
        });
        payAmountBtn.setOnClickListener(v -> {

            // Clicks that come less than 1000 ms after the last accepted one are ignored;
            // elapsedRealtime is used because it does not jump when the wall clock changes.
            if (SystemClock.elapsedRealtime() - mLastClickTime >= 1000) {

                mLastClickTime = SystemClock.elapsedRealtime();

            if (!rbPaymentGateway.isChecked()) {

                isExternalAcc="0";
                isPaymentGateway = false;
                orderId = "";

                // A null selection happens when the local database returned no accounts, so the
                // spinner has no items.
                if (spinner.getSelectedItem() == null) {
                    new CommonErrorDialog(this,"Error!", "Select an account!").show();
                    alertDialog.dismiss();
                    return;
                }
                String selectedAcc = spinner.getSelectedItem().toString().trim();
                // The spinner shows "shortName - accno", so the account is the stored accno that
                // ends the label after its " - ".
                for (HashMap<String, String> map : listAcno) {

                    if (selectedAcc.endsWith(" - " + map.get("accno"))) {
                        fromAcc = map.get("accno");
                        break;
                    }
                }
                // The argument order must match GenerateOTP's indices: URL, appKey, MAC ID, loan
                // account, transfer account, external flag, minimum renewal, renewal amount,
                // product ID, duration, mode, packet number, txnID.
                new GenerateOTP().execute(urlForRequestOtp,appKey,helperIMPS.getMacID(),
                        loanAccNo,fromAcc,isExternalAcc,selectedItem.getMinRenAmount(),String.valueOf(renewAmount),
                        selectedProduct.getProductId(),selectedProduct.getDuration(),selectedProduct.getMode(),
                        selectedItem.getGoldPacketNumber(),orderId);

            } else {

                isExternalAcc="1";
                isPaymentGateway = true;

                if(principle){

                    // In credit mode the other option sends the external account picked in the
                    // list, with IsExternalAccount "1", through the same top-up request as the
                    // own-account path.
                    selectedExtAcc=adapter.getSelectedItem();

                    if(selectedExtAcc==null){

                        new CommonErrorDialog(this,"Error!",
                                "Select an account to transfer the amount!").show();
                    }

                    else {
                        isExternalAcc="1";
                        fromAcc=selectedExtAcc.getExtAcNo();
                        new GenerateOTP().execute(urlForRequestOtp, appKey, helperIMPS.getMacID(),
                                loanAccNo, fromAcc, isExternalAcc, selectedItem.getMinRenAmount(),
                                String.valueOf(renewAmount), selectedProduct.getProductId(),
                                selectedProduct.getDuration(), selectedProduct.getMode(),
                                selectedItem.getGoldPacketNumber(), orderId);
                    }
                }

                else if (TextUtils.equals(PG_Type, "1")) {
                    // Both gateway types send the same fields and differ only in endpoint. The
                    // amount is formatted to two decimals, e.g. 4500.0 becomes "4500.00". A
                    // PG_Type other than "1" or "2" sends nothing.
                    new PaymentGatewayToken().execute(tokenUrl, helperIMPS.getMacID(), appKey, String.format("%.2f", finalAmount), loanAccNo, remarkForCashfree);
                } else if (TextUtils.equals(PG_Type, "2")) {
                    new PaymentGatewayToken().execute(paymentDetailsUrl, helperIMPS.getMacID(), appKey, String.format("%.2f", finalAmount), loanAccNo, remarkForCashfree);
                }
            }

                // Runs for every accepted click except the empty-spinner return, so the dialog
                // closes even when an error dialog was just shown for a missing external account.
                alertDialog.dismiss();
        }
        });

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GL_TopUpRepledgeActivity.this);
        alertDialogBuilder.setView(dialogView);//Setting the view of the builder to our custom view that we already inflated
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Returns "success" when the checkbox is clear and settlement ≤ renewAmount ≤ max loan amount
     * (both limits included), "principle" when the checkbox is ticked whatever the amounts, or the
     * error text otherwise. Example: settlement 120000, max 200000, renewAmount 150000 gives
     * "success"; 110000 gives the settlement message.
     */
    private String validate(){

        if (!renewWithPrincipleCb.isChecked()) {

            if(renewAmount<Double.parseDouble(selectedItem.getSettlementAmount())){
                return "Renewal amount should be greater than settlement amount";
            }

            else if(renewAmount>Double.parseDouble(selectedProduct.getMaxLoanAmount())){
                return "Renewal amount should be less than maximum loan amount";
            }

            else {
                return "success";
            }
        }
        return "principle";
    }

    /**
     * Posts the top-up request and, when it succeeds, passes the same values on to
     * GL_TopUpOtpActivity.
     */
    private class GenerateOTP extends AsyncTask<String, Void, String> {

        private final ProgressDialog Dialog = new ProgressDialog(GL_TopUpRepledgeActivity.this,R.style.CustomDialog);
        /**
         * Kept as a field so onPostExecute can reuse the values that were sent. An AsyncTask
         * instance can execute only once, so the list is not filled twice.
         */
        List<NameValuePair> listParams = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            Dialog.setMessage(getResources().getString(R.string.loading));
            Dialog.setCancelable(false);
            Dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            APIRequests httpClient = new APIRequests(GL_TopUpRepledgeActivity.this);
            // params[0] is the URL and is not added, so each params[k] lands at list index k - 1;
            // e.g. LoanAcNo, params[3], is read back as listParams.get(2).
            listParams.add(new BasicNameValuePair("appKey", params[1]));
            listParams.add(new BasicNameValuePair("mac_id", params[2]));
            listParams.add(new BasicNameValuePair("LoanAcNo", params[3]));
            listParams.add(new BasicNameValuePair("TransferAcNo", params[4]));
            listParams.add(new BasicNameValuePair("IsExternalAccount", params[5]));
            listParams.add(new BasicNameValuePair("MinRenAmount", params[6]));
            listParams.add(new BasicNameValuePair("RenAmount", params[7]));
            listParams.add(new BasicNameValuePair("TopupProductID", params[8]));
            listParams.add(new BasicNameValuePair("Duration", params[9]));
            listParams.add(new BasicNameValuePair("Mode", params[10]));
            listParams.add(new BasicNameValuePair("GoldPacketNo", params[11]));
            listParams.add(new BasicNameValuePair("txnID", params[12]));

            return httpClient.postRequest(params[0], listParams);
        }

        @Override
        protected void onPostExecute(String result) {

            if (result != null) {
                try {

                    JSONObject json = new JSONObject(result);
                    String status = json.getString("status");
                    if (status.equalsIgnoreCase("true")) {
                        try {

                            String tempId = json.getString("temp_id");
                            // Appended last, so tempId sits at index 12 behind the twelve request
                            // fields.
                            listParams.add(new BasicNameValuePair("tempId", tempId));

                            Intent intent = new Intent(getApplicationContext(), GL_TopUpOtpActivity.class);
                            intent.putExtra("LoanAcNo", listParams.get(2).getValue());
                            intent.putExtra("TransferAcNo", listParams.get(3).getValue());
                            intent.putExtra("IsExternalAccount", listParams.get(4).getValue());
                            intent.putExtra("MinRenAmount", listParams.get(5).getValue());
                            intent.putExtra("RenAmount", listParams.get(6).getValue());
                            intent.putExtra("TopupProductID", listParams.get(7).getValue());
                            intent.putExtra("Duration", listParams.get(8).getValue());
                            intent.putExtra("Mode", listParams.get(9).getValue());
                            intent.putExtra("GoldPacketNo", listParams.get(10).getValue());
                            intent.putExtra("txnID", listParams.get(11).getValue());
                            intent.putExtra("tempId", listParams.get(12).getValue());
                            startActivity(intent);

                        } catch (Exception e) {
                            // A missing temp_id is only logged, so the user stays on this screen
                            // with no message.
                            Log.e("error from parsing  ==>", e.getMessage());
                        }
                    } else {
                        // On a non-true status the server's "message" is shown; if that key is
                        // missing, the outer catch shows the generic toast instead.
                        new CommonErrorDialog(GL_TopUpRepledgeActivity.this,"Error!",json.getString("message")).show();
                    }
                } catch (Exception e) {
                    Log.e("error !! ==>", e.getMessage());
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
            }
            Dialog.dismiss();
        }
    }

    /**
     * Posts a payment-initiation request. execute must receive the URL, MAC ID, appKey, amount,
     * loan account and remark in that order; note that the MAC ID comes before appKey here, unlike
     * the other two tasks.
     */
    class PaymentGatewayToken extends AsyncTask<String, String, String> {

        private final ProgressDialog pDialog = new ProgressDialog(GL_TopUpRepledgeActivity.this,R.style.CustomDialog);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage(getString(R.string.please_wait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            final APIRequests httpClient = new APIRequests(GL_TopUpRepledgeActivity.this);
            final List<NameValuePair> listParams = new ArrayList<>();
            listParams.add(new BasicNameValuePair("macID", strings[1]));
            listParams.add(new BasicNameValuePair("appKey", strings[2]));
            // The same formatted amount is sent as both paymentAmount and txn_amt, and the loan
            // account is the receiver.
            listParams.add(new BasicNameValuePair("paymentAmount", strings[3]));
            listParams.add(new BasicNameValuePair("collectionType", "2"));
            listParams.add(new BasicNameValuePair("txn_amt", strings[3]));
            listParams.add(new BasicNameValuePair("receiverAccNo", strings[4]));
            listParams.add(new BasicNameValuePair("productOperCode", "2"));
            listParams.add(new BasicNameValuePair("type", "59"));
            listParams.add(new BasicNameValuePair("remark", strings[5]));
            return httpClient.postRequest(strings[0], listParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before parsing, so the progress dialog closes even when the JSON cannot be
            // read.
            pDialog.dismiss();

            try {
                JSONObject jsonObject = new JSONObject(result);
                boolean status = jsonObject.getBoolean("status");
                // Only a false status shows feedback, using the server's message.
                if (!status) {
                    Toast.makeText(GL_TopUpRepledgeActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Answers the add-account screen opened with request code 111 from the payment dialog.
        if (requestCode == 111 && resultCode == RESULT_OK) {

            String status = data.getStringExtra("result_key");
            if (status.equals("success")) {
                // The old dialog is closed and continue is clicked from code, so validate runs
                // again and a new dialog is built; the user then picks the external option again
                // to load the list, which now includes the new account.
                alertDialog.dismiss();
                continueButton.performClick();
            } else {
                Toast.makeText(this, "Account not added!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, because initialize looks up views in it.
        setContentView(R.layout.activity_gl_top_up_repledge);

        initialize();

        titleTv.setText(selectedProduct.getScheme());
        outstandingTv.setText("\u20B9 "+selectedItem.getBalance());
        interestTv.setText("\u20B9 "+selectedItem.getInterest());
        chargesTv.setText("\u20B9 "+selectedItem.getCharge());
        totalDueTv.setText("\u20B9 "+selectedItem.getSettlementAmount());
        grossWTv.setText(selectedItem.getGrossWeight()+" g");
        netWTv.setText(selectedItem.getNetWeight()+" g");
        marketValueTv.setText("\u20B9 "+selectedProduct.getMarketValuePerGram());
        eligibleAmountTv.setText("\u20B9 "+selectedProduct.getMaxLoanAmount());
        hint1Tv.setText("\u20B9 "+selectedItem.getSettlementAmount());
        hint2Tv.setText("\u20B9 "+enteredAmount);
        hint3Tv.setText("\u20B9 "+selectedProduct.getMaxLoanAmount());

        // Adds interest and charges as doubles, e.g. "450.5" and "50" show "₹ 500.5"; a null or
        // non-numeric value falls back to the generic text.
        try{
            youHaveToPayTv.setText("* You need to pay \u20B9 "
                    +String.valueOf(Double.parseDouble(selectedItem.getInterest())
                    + Double.parseDouble(selectedItem.getCharge())));
        }
        catch (Exception e){
            youHaveToPayTv.setText("* You need to pay the Interest and Charges!");
        }

        // SeekBar works in whole rupees, so amounts are truncated: "120000.75" becomes 120000.
        // setMin needs API level 26 or higher, and clamps to the current max, so max is set first.
        seekBar.setMax((int) Double.parseDouble(selectedProduct.getMaxLoanAmount()));
        seekBar.setMin((int) Double.parseDouble(selectedItem.getSettlementAmount()));

        // Values outside the bar's range are clamped to min or max, and the cast drops any paise.
        seekBar.setProgress((int) Double.parseDouble(enteredAmount));

        // Set directly because the change listener is attached only below, so the setProgress call
        // above does not update renewAmount; until the bar moves, renewAmount keeps any paise,
        // e.g. "150000.75" stays 150000.75 while the bar shows 150000.
        renewAmount=Double.parseDouble(enteredAmount);

        dbHelper = new DatabaseHelper(this);
        listAcno = dbHelper.getAllAccnoWithShortNameForLoanRepayment();

        mDisplayAccountList = new ArrayList<>();

        // These labels are parsed back in the pay handler, which matches the text after " - "
        // against accno, so the format here and the endsWith check there must stay the same.
        for (HashMap<String, String> map : listAcno) {
            String displayAcc = map.get("shortName") + " - " + map.get("accno");
            mDisplayAccountList.add(displayAcc);
        }

        // Sent as the remark of the payment-initiation request, e.g. product "P12" and loan
        // "GL001" give "P12-GL001".
        remarkForCashfree = selectedProduct.getProductId() + "-" + loanAccNo;

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                hint2Tv.setText("\u20B9 "+progress);
                renewAmount = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        renewWithPrincipleCb.setOnCheckedChangeListener((compoundButton, isChecked) -> {

            if(isChecked){
                seekBarLyt.setVisibility(View.GONE);
                // Zero keeps validate on the "principle" branch, which leads to the
                // minimum-renewal payment, where renewAmount is still sent as RenAmount.
                renewAmount=0;
                youHaveToPayTv.setVisibility(View.VISIBLE);
            }
            else {
                // Restores the entered amount. If setProgress then changes the bar's value, the
                // listener replaces this with the truncated whole-rupee value.
                renewAmount=Double.parseDouble(enteredAmount);
                seekBar.setProgress((int)renewAmount);
                seekBarLyt.setVisibility(View.VISIBLE);
                youHaveToPayTv.setVisibility(View.GONE);
            }
        });

        backButton.setOnClickListener(v -> {
            finish();
        });

        // "success" opens the credit dialog (principle true), "principle" opens the pay dialog
        // (principle false), and any other result is the error text. validate may run up to three
        // times, but it only reads current state, so each call gives the same answer.
        continueButton.setOnClickListener(v->{

            if(validate().equals("success")){
                paymentDialog(true);
            }

            else if(validate().equals("principle")){
                paymentDialog(false);
            }
            else {
                new CommonErrorDialog(this,"Error!",
                        validate()).show();
            }
        });
    }
}
