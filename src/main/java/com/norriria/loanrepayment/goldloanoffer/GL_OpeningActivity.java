/*
 * Shows a terms dialog on start, and only after the user ticks its box and presses continue does
 * it fetch the gold packets the server offers, using a background task. The task's result is
 * parsed into the packets list and handed to the adapter, where the user picks packets one by one
 * or all at once. Continue forwards the picks to the summary screen only when at least one is
 * chosen and all share one branch. The task, the parser and the click handlers share the packets
 * and selectedPackets fields.
 */
package com.norriria.loanrepayment.goldloanoffer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kanjikodescb.mybank.R;
import com.norriria.adapters.GL_PacketsAdapter;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.HelperIMPS;
import com.norriria.models.GL_PacketsData;
import com.norriria.webservices.APIRequests;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GL_OpeningActivity extends BaseActivity {
    RecyclerView recyclerView;
    CheckBox selectAll;
    Button backButton, continueButton;
    GL_PacketsAdapter adapter;
    HelperIMPS helperIMPS;
    /**
     * Parsed packets are only ever appended here, and the adapter is given this same list once
     * loading ends.
     */
    ArrayList<GL_PacketsData> packets = new ArrayList<>();
    /**
     * Replaced by the adapter's current selection on each Continue click, and checkBranchID reads
     * it right after.
     */
    ArrayList<GL_PacketsData> selectedPackets = new ArrayList<>();
    /**
     * These become the first two task arguments, so they must be set before the dialog's continue
     * button can be pressed.
     */
    String url, appKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_loan_opening);

        // The dialog is built before url, appKey and helperIMPS are assigned, but they are read
        // only when its continue button is clicked, after onCreate has finished.
        showTnCDialog();
        recyclerView = findViewById(R.id.recyclerview);
        selectAll = findViewById(R.id.selectAll);
        backButton = findViewById(R.id.backButton);
        continueButton = findViewById(R.id.continueButton);
        url = getString(R.string.ip) + "/Payments/GetAvailablePacketsList";
        appKey = getString(R.string.appKey);
        helperIMPS = new HelperIMPS(this);

        // The list starts empty and is filled through setListData once the server responds.
        adapter = new GL_PacketsAdapter(new ArrayList<>(), GL_OpeningActivity.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(GL_OpeningActivity.this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        //Select All toggles the selection of every packet
        selectAll.setOnCheckedChangeListener((buttonView, isChecked) -> adapter.setAllSelected(isChecked));

        //Continue Button
        continueButton.setOnClickListener(v -> {
            // The field is refreshed before checkBranchID runs, because that method reads the
            // field rather than taking a parameter.
            selectedPackets = adapter.getSelectedItems();
            if (selectedPackets.isEmpty())
                Toast.makeText(GL_OpeningActivity.this, "Please select one packet", Toast.LENGTH_SHORT).show();
            else {
                // This runs only when the selection is non-empty, which checkBranchID needs for
                // its get(0).
                if (checkBranchID())
                    startActivity(new Intent(GL_OpeningActivity.this, GL_OpeningSummaryActivity.class).putExtra("selectedPackets", selectedPackets));
                else
                    Toast.makeText(GL_OpeningActivity.this, "Please select packets from same branch", Toast.LENGTH_SHORT).show();
            }
        });

        backButton.setOnClickListener(v -> finish());
    }

    /**
     * Every selected packet's SecBranch is compared with the first one's. For branches "01", "01",
     * "02" the loop returns false at the third packet, while a single packet always passes because
     * it matches itself.
     */
    private boolean checkBranchID() {
        String branchID = selectedPackets.get(0).getSecBranch();
        for (GL_PacketsData packetsData: selectedPackets) if (!packetsData.getSecBranch().equals(branchID)) return false;
        return true;
    }

    /**
     * The arguments are expected in the order url, appKey, MAC ID. The progress dialog appears
     * before the request, the POST runs off the UI thread, and the reply is parsed back on the UI
     * thread.
     */
    public class GetAvailablePackets extends AsyncTask<String, Void, String> {
        private ProgressDialog Dialog = new ProgressDialog(GL_OpeningActivity.this, R.style.CustomDialog);

        @Override
        protected String doInBackground(String... args) {
            APIRequests apiRequests = new APIRequests(GL_OpeningActivity.this);
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            // The indices must match the order of the arguments given to execute in the terms
            // dialog.
            nameValuePairs.add(new BasicNameValuePair("appKey", args[1]));
            nameValuePairs.add(new BasicNameValuePair("macID", args[2]));


            // The raw response text goes to onPostExecute unparsed.
            return apiRequests.postRequest(args[0], nameValuePairs);

        }

        @Override
        protected void onPostExecute(String output) {

            // A reply that is not valid JSON, or that lacks status or result, ends up in the
            // catch. The progress dialog is dismissed after this block on every path.
            try {
                JSONObject jobject = new JSONObject(output);
                // matches needs the whole string to equal "true", so values such as "True" or
                // "true " count as failure.
                if (jobject.getString("status").matches("true")) {
                    JSONArray jsonarray = jobject.getJSONArray("result");
                    insertDataToModelClass(jsonarray);
                    // When the server returns an empty list, or no element parses, the no-data
                    // text appears and Continue is hidden. INVISIBLE keeps Continue's space in the
                    // layout.
                    if (packets.isEmpty()) {
                        findViewById(R.id.noDataTv).setVisibility(View.VISIBLE);
                        continueButton.setVisibility(View.INVISIBLE);
                    } else findViewById(R.id.noDataTv).setVisibility(View.GONE);
                    adapter.setListData(packets);
                }
                else Toast.makeText(GL_OpeningActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(GL_OpeningActivity.this, "An error occurred!", Toast.LENGTH_SHORT).show();
            }
            // Dismiss the progress dialog
            Dialog.dismiss();

        }

        @Override
        protected void onPreExecute() {

            // A non-cancelable dialog blocks the screen until the reply has been handled.
            Dialog.setMessage(getString(R.string.loading1));
            Dialog.setCancelable(false);
            Dialog.show();
            super.onPreExecute();
            // this method will be running on UI thread


        }
    }

    /**
     * Each element is read field by field, and a packet is added only if all eleven keys are
     * present. For example, with three elements where the second lacks NetWeight, two packets are
     * added and one toast is shown, with one toast for each failing element.
     */
    private void insertDataToModelClass(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            GL_PacketsData model = new GL_PacketsData();
            try {
                model.setSlNo(array.getJSONObject(i).getString("SlNo"));
                model.setSecBranch(array.getJSONObject(i).getString("SecBranch"));
                model.setBranchName(array.getJSONObject(i).getString("BranchName"));
                model.setGoldPacketNo(array.getJSONObject(i).getString("GoldPacketNo"));
                model.setItemName(array.getJSONObject(i).getString("ItemName"));
                model.setIsImageExist(array.getJSONObject(i).getString("IsImageExist"));
                model.setNetWeight(array.getJSONObject(i).getString("NetWeight"));
                model.setGrossWeight(array.getJSONObject(i).getString("GrossWeight"));
                model.setTotalItems(array.getJSONObject(i).getString("TotalItems"));
                model.setMarketValuePerGram(array.getJSONObject(i).getString("MarketValuePerGram"));
                model.setTotalMarketValue(array.getJSONObject(i).getString("TotalMarketValue"));
                // New packets start unselected, so nothing is chosen until the user acts.
                model.setSelected(false);
                packets.add(model);
            } catch (Exception e) {
                Toast.makeText(this, "Something went wrong!.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //TnC Alert Dialog; the packets are loaded once the terms are accepted
    private void showTnCDialog() {
        // Create an alert builder

        ViewGroup viewGroup = findViewById(android.R.id.content);

        // The content view is passed only for layout parameters; the view is attached through
        // builder.setView instead.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_gold_loan_tnc, viewGroup, false);


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        // Only the dialog's buttons close it: back and a tap outside would leave an empty screen.
        builder.setCancelable(false);

        // Create the alert dialog
        AlertDialog alertDialog = builder.create();

        TextView dialogTitle = dialogView.findViewById(R.id.dialogTitle);
        TextView dialogMessage = dialogView.findViewById(R.id.dialogMessage);
        // These are the dialog's own buttons, and they shadow the activity fields of the same
        // names.
        Button backButton = dialogView.findViewById(R.id.backButton);
        Button continueButton = dialogView.findViewById(R.id.continueButton);
        CheckBox tncCheckBox = dialogView.findViewById(R.id.tncCheckBox);
        LinearLayout tncLayout = dialogView.findViewById(R.id.linearLayout10);

        // Set click listeners
        backButton.setOnClickListener(v -> {
            alertDialog.dismiss();
            // Leaving the terms dialog this way closes the screen without loading anything.
            finish();
        });

        continueButton.setOnClickListener(v -> {
            // Without the tick, the box's row gets a red border and the return keeps the dialog
            // open and skips the fetch. With it, the border is cleared, the dialog closes and the
            // packets load.
            if (tncCheckBox.isChecked()) {
                tncLayout.setBackground(null);
                alertDialog.dismiss();
            } else {
                tncLayout.setBackgroundResource(R.drawable.rounded_red_border);
                Toast.makeText(GL_OpeningActivity.this, "You must check the box to proceed!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Handle continue button click
            new GetAvailablePackets().execute(url, appKey, helperIMPS.getMacID());
        });

        // Show the dialog
        alertDialog.show();
    }
}
