/*
 * Collects a bank id, an account number and a mobile number, and on submit checks them locally
 * before showing a success dialog. onCreate must run first because it builds the dialog builder,
 * the ConnectionDetector and the helper that onClick relies on. When the checks pass and a
 * connection is reported, the dialog's OK button opens Reg_mPinActivity. The reset button only
 * clears the three fields.
 */
package com.norriria.registration;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.kanjikodescb.mybank.R;
import com.norriria.DB.DatabaseHelper;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.ConnectionDetector;
import com.norriria.helpers.HelperFunctions;

import org.json.JSONObject;

public class Reg_mobNoActivity2 extends BaseActivity implements View.OnClickListener {

    String Url;
    String macID, mid;
    String acPart, mobileno, acno, devType, productName;
    Button btn_submit, btn_cancel;
    String bankid;
    EditText bankIdInput, accountNoInput, mobileNoInput;

    String status;
    InputMethodManager lIMManager;
    int i;
    AlertDialog.Builder builder;
    JSONObject AcNo;
    HelperFunctions helpersfn;
    String key_data, enckey, MobNo, Name, isportal;
    ConnectionDetector cd;
    DatabaseHelper db;
    String responseText;
    private String mUUID;
    String appKey;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                mobileno = mobileNoInput.getText().toString();
                acPart = accountNoInput.getText().toString();
                bankid = bankIdInput.getText().toString();
                // The empty test reads the raw text, while the mobile test below trims it, so "
                // 123456789 " passes here but fails next with trimmed length 9 < 10.
                if (mobileno.isEmpty() || acPart.isEmpty() || bankid.isEmpty()) {

                    Toast.makeText(this, R.string.please_fill_all_fields, Toast.LENGTH_LONG).show();
                } else if (mobileno.trim().length() < 10)
                    Toast.makeText(this, R.string.please_enter_valid_mobile_number, Toast.LENGTH_LONG).show();
                else if (cd.isConnectingToInternet()) {
                    try {

                        // Each tap builds a fresh dialog from the one builder set up in onCreate.
                        builder.create().show();
                    } catch (Exception e) {
                        Toast.makeText(this, R.string.please_contact_administrator, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, R.string.no_internet_connection_please_check_your_connection_settings_and_try_again, Toast.LENGTH_SHORT).show();
                    // Without a connection the toast is shown and the screen closes, so the user
                    // must reopen it to retry.
                    finish();
                }
                break;

            case R.id.btnReset:
                mobileNoInput.setText("");
                accountNoInput.setText("");
                bankIdInput.setText("");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main2);
        shouldTrackInactivity = false;
        db = new DatabaseHelper(this);
        btn_submit = findViewById(R.id.btnSubmit);
        btn_submit.setOnClickListener(this);
        btn_cancel = findViewById(R.id.btnReset);
        btn_cancel.setOnClickListener(this);
        bankIdInput = findViewById(R.id.Bank_ID);
        accountNoInput = findViewById(R.id.AcNo);
        mobileNoInput = findViewById(R.id.Mobile_Num);
        lIMManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open as soon as the form appears.
        lIMManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        builder = new AlertDialog.Builder(Reg_mobNoActivity2.this);
        // Not cancelable, so OK is the only way out, and OK starts Reg_mPinActivity without
        // finishing this screen.
        builder.setMessage(R.string.registration_successfull_you_will_receive_an_mpin_via_sms)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent startIntent = new Intent(Reg_mobNoActivity2.this, Reg_mPinActivity.class);
                        Reg_mobNoActivity2.this.startActivity(startIntent);
                    }
                });
        cd = new ConnectionDetector(getApplicationContext());
        helpersfn = new HelperFunctions(Reg_mobNoActivity2.this);
        Url = getString(R.string.ip)+"/passbook/register/";
        appKey = getString(R.string.appKey);
        try {
            // A throwaway WebView supplies the default user agent and is destroyed straight after;
            // "Mobile" in that string gives "Android Phone", otherwise "Android Tablet". If any
            // step throws, devType and macID stay null and a toast is shown.
            WebView webView = new WebView(this);
            String userAgent = webView.getSettings().getUserAgentString();
            webView.destroy();
            boolean isMobile = userAgent.contains("Mobile");
            if (isMobile)
                devType = "Android Phone";
            else
                devType = "Android Tablet";
            macID = helpersfn.getUUID();
        } catch (Exception e) {
            Toast.makeText(this, R.string.oop_internal_error, Toast.LENGTH_SHORT).show();
        }
    }
}
