/*
 * Lets the user either change a known PIN or set a new one after a reset, chosen by the "Activity"
 * intent extra, and sends the request on a background task. onCreate picks one of two layouts from
 * the themeType resource, builds both endpoint URLs from the ip resource, and reads the backpress
 * flag and the getUUID id. The change button checks the entries, then runs asyncChangePin through
 * JsonParser or asyncResetPin as a form POST. Each task shows a progress dialog and parses
 * "status" from the JSON reply. On success it sets showFingerPrint to "1" in the "Bio" secure
 * preferences and opens Reg_mPinActivity.
 */
package com.norriria.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.kanjikodescb.mybank.R;
import com.norriria.DB.DatabaseHelper;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.Common_Dialog;
import com.norriria.helpers.ConnectionDetector;
import com.norriria.helpers.ErrorReporting;
import com.norriria.helpers.HelperFunctions;
import com.norriria.helpers.SecuredSharedPreference;
import com.norriria.helpers.SharedPreferenceManager;
import com.norriria.registration.Reg_mPinActivity;
import com.norriria.webservices.APIRequests;
import com.norriria.webservices.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Setng_ChangemPinActivity extends BaseActivity implements View.OnClickListener, Common_Dialog.CallBack {
    Button btnCancel;
    EditText editNewPin, editOldPin, editConfrmPin;
    TextView txtoldpin,news_title;
    ConnectionDetector cd;
    /**
     * Both endpoints are built in onCreate from the ip resource: Url is for a change that sends
     * the old PIN, and resetUrl is for setting a PIN without it.
     */
    String Url = "", resetUrl = "";
    /**
     * activity holds the "Activity" extra and decides which fields are shown and which request is
     * sent. cnfrmPin, not newPin, is the value stored locally after a successful change.
     */
    String newPin, oldPin, appKey, macID, cnfrmPin, activity;
    /**
     * Form field names used only by the reset POST.
     */
    private String TAG_AppKey = "appKey";
    private String TAG_MacID = "mac_id";
    private String TAG_NewPin = "newPIN";
    Context context;
    DatabaseHelper dbhelper;
    SecuredSharedPreference sh;
    /**
     * Read from the "Bio" secure preferences. When true, back and cancel go to Setngs_HomeActivity
     * instead of Reg_mPinActivity.
     */
    boolean Backpress;
    /**
     * A value of 1 selects activity_changepin with a Button and a bound cancel button. Any other
     * value selects activity_changepin_new, where the change control is an ImageButton and no
     * cancel listener is set.
     */
    int themeType;
    HelperFunctions helperFn;
    /**
     * Points at the dialog of the most recently started task, so onDestroy can close it.
     */
    private ProgressDialog requestDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferenceManager manager = SharedPreferenceManager.getInstance(this);
        // Sets the stored language again before any layout is inflated.
        manager.setLanguage(manager.getLanguage());
        // parseInt throws if the themeType resource is not a whole number.
        themeType = Integer.parseInt(getResources().getString(R.string.themeType));
        if(themeType==1) {
            setContentView(R.layout.activity_changepin);
        }
        else
        {
            setContentView(R.layout.activity_changepin_new);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dbhelper = new DatabaseHelper(this);
        context = this;
        sh = new SecuredSharedPreference(this, "Bio", Context.MODE_PRIVATE);
        Backpress = sh.getSecuredBoolean("backpress", false);
        String ip=getString(R.string.ip);
        Url = ip+"/passbook/changePIN/";
        resetUrl = ip+"/passbook/resetPIN/";
        appKey = getString(R.string.appKey);
        // Only theme 1 binds btnCancel, txtoldpin and news_title; in the other theme they stay
        // null.
        if(themeType==1) {
            Button btnChangePin = findViewById(R.id.btn_changePin);
            btnCancel = findViewById(R.id.btn_changePincancel);
            btnCancel.setOnClickListener(this);

            txtoldpin=findViewById(R.id.txtoldpin);
            btnChangePin.setOnClickListener(this);
            news_title = findViewById(R.id.news_title);
        }else{
            ImageButton ButtonChangemPin = findViewById(R.id.btn_changePin);
            ButtonChangemPin.setOnClickListener(this);
        }

        editNewPin = findViewById(R.id.edit_newPin);
        editOldPin = findViewById(R.id.edit_oldPin);
        editConfrmPin = findViewById(R.id.edit_cnfrmPin);

        cd = new ConnectionDetector(getApplicationContext());
        helperFn = new HelperFunctions(this);
        macID = helperFn.getUUID();

        // getStringExtra gives null when the extra is missing, and the equalsIgnoreCase calls here
        // and in onClick would then throw, so every caller must pass it. An unknown value leaves
        // the old-PIN field as the layout defines it.
        activity = getIntent().getStringExtra("Activity");

        // MpinReset hides the old-PIN field because that flow sends only the new PIN. ChangePin
        // and Regmpin both show it.
        if (activity.equalsIgnoreCase("MpinReset")) {
            editOldPin.setVisibility(View.GONE);
        } else if (activity.equalsIgnoreCase("ChangePin")) {
            editOldPin.setVisibility(View.VISIBLE);
        } else if (activity.equalsIgnoreCase("Regmpin")) {
            editOldPin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sh = null;
        // A reply that comes after the screen is gone finds its progress dialog already closed.
        if (requestDialog != null)
            requestDialog.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // While helperFn.LogOut() returns 1, every touch is swallowed and the screen ignores
        // input.
        if (helperFn.LogOut() == 1) {
            return false;
        }else{
            return super.dispatchTouchEvent(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings menu item is consumed without taking any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_changePin:

                // For example, old "1234", new "5678" and confirm "5678" pass every check and send
                // Url, macID, old, new and appKey, in that order, to asyncChangePin.
                if (activity.equalsIgnoreCase("ChangePin") || activity.equalsIgnoreCase("Regmpin")) {
                    oldPin = editOldPin.getText().toString();
                    newPin = editNewPin.getText().toString();
                    cnfrmPin = editConfrmPin.getText().toString();
                    // Only a minimum length is checked: "12345" passes and "123" fails. The
                    // confirm entry is not length-checked, but it must equal newPin below.
                    if (oldPin.length() < 4 || newPin.length() < 4) {
                        Toast.makeText(this, R.string.oops_your_pin_should_be_4_digits, Toast.LENGTH_LONG).show();
                    } else {
                        if (newPin.equals(oldPin)) {
                            Toast.makeText(this, R.string.should_provide_new_pin, Toast.LENGTH_LONG).show();
                        } else {
                            if (newPin.equals(cnfrmPin)) {
                                // The network check comes last, so the validation messages still
                                // appear when offline.
                                if (cd.isConnectingToInternet()) {
                                    new asyncChangePin().execute(Url,
                                            macID, oldPin, newPin, appKey);

                                } else {
                                    Toast.makeText(this, R.string.no_internet_connection_please_check_your_connection_settings_and_try_again,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(this, R.string.oops_your_pin_is_incorrect, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } else if (activity.equalsIgnoreCase("MpinReset")) {
                    // Reset ignores the old-PIN field and passes resetUrl, macID, appKey and
                    // newPin. asyncResetPin reads these back by position.
                    newPin = editNewPin.getText().toString();
                    cnfrmPin = editConfrmPin.getText().toString();
                    if (newPin.length() < 4) {
                        Toast.makeText(this, R.string.oops_your_pin_should_be_4_digits, Toast.LENGTH_LONG).show();

                    } else {
                        if (newPin.equals(cnfrmPin)) {
                            if (cd.isConnectingToInternet()) {
                                new asyncResetPin().execute(resetUrl,
                                        macID, appKey, newPin);
                            } else {
                                Toast.makeText(this,
                                        R.string.no_internet_connection_please_check_your_connection_settings_and_try_again,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.oops_your_pin_is_incorrect, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            // Cancel starts the next screen without finishing this one, so this screen stays on
            // the back stack.
            case R.id.btn_changePincancel:
                if (Backpress) {
                    Intent intent = new Intent(Setng_ChangemPinActivity.this, Setngs_HomeActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Setng_ChangemPinActivity.this, Reg_mPinActivity.class);
                    startActivity(intent);
                }
                break;
            // Reached by any other view that uses this listener. Unlike cancel, the false case
            // finishes this screen instead of opening Reg_mPinActivity.
            default:
                if (Backpress) {
                    Intent intent = new Intent(Setng_ChangemPinActivity.this, Setngs_HomeActivity.class);
                    startActivity(intent);
                } else {
                    finish();
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        if (Backpress) {
            Intent i = new Intent(Setng_ChangemPinActivity.this, Setngs_HomeActivity.class);
            startActivity(i);
        } else {
            Intent i = new Intent(Setng_ChangemPinActivity.this, Reg_mPinActivity.class);
            startActivity(i);
        }
    }

    /**
     * Sends the change request off the main thread. The parameters arrive in the order Url, macID,
     * oldPin, newPin, appKey, and JsonParser.changePin decides how they are sent.
     */
    private class asyncChangePin extends AsyncTask<String, Void, String> {
        /**
         * The task is created in onClick on the main thread, so this dialog already exists when
         * onPreExecute shows it.
         */
        private ProgressDialog prgDialog = new ProgressDialog(Setng_ChangemPinActivity.this,R.style.CustomDialog);

        @Override
        protected String doInBackground(String... param) {
            JsonParser jParser = new JsonParser(context);
            return jParser.changePin(param);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            prgDialog.dismiss();
            // If the reply cannot be parsed or has no "status" key, status stays empty and the
            // last branch shows the contact-administrator message.
            String status = "";
            try {
                JSONObject json = new JSONObject(result);
                status = json.getString("status");
            } catch (JSONException e) {
                ErrorReporting.reportError(e,getClass().getName(),helperFn.getCustomerName());
                Log.d("changepin 74==>", e.getMessage());
            }
            // matches with a plain word works as an exact comparison after trim. For example, "
            // true " matches, while "True" does not.
            if (status.trim().matches("true")) {
                // Read again: onDestroy clears sh when the screen goes before the reply comes.
                new SecuredSharedPreference(context, "Bio", Context.MODE_PRIVATE).putSecuredString("showFingerPrint", "1");
                // The confirmed PIN is saved with macID in the local database only after the
                // server accepts the change.
                dbhelper.insertDetails(macID, cnfrmPin);
                // Theme 1 moves on at once. The other theme shows a Common_Dialog with this
                // activity as its callback, and onDoneButtonClick then opens Reg_mPinActivity.
                if(themeType==1) {
                    Toast.makeText(Setng_ChangemPinActivity.this, R.string.your_pin_changed_successfully,Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Setng_ChangemPinActivity.this,Reg_mPinActivity.class);
                    startActivity(intent);
                }else{
                    String showmsg = getString(R.string.your_pin_changed_successfully);
                    Common_Dialog common_dialog = new Common_Dialog(Setng_ChangemPinActivity.this, R.drawable.icons_double_tick, "", showmsg, "Done", Setng_ChangemPinActivity.this);
                    common_dialog.show(getSupportFragmentManager(), "Pin Change Dialog");

                }

            } else if (status.trim().matches("false")) {
                // A "false" status is reported as a wrong old PIN, and no local data is changed.
                Toast.makeText(Setng_ChangemPinActivity.this, R.string.oops_your_old_pin_is_incorrect, Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(Setng_ChangemPinActivity.this, R.string.please_contact_administrator, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prgDialog.setMessage(getResources().getString(R.string.please_wait));
            prgDialog.show();
            requestDialog = prgDialog;
        }
    }

    /**
     * Posts the values as the form fields mac_id, appKey and newPIN to the URL in param[0]. The
     * remaining values follow the order used in onClick.
     */
    private class asyncResetPin extends AsyncTask<String, Void, String> {
        private ProgressDialog Dialog = new ProgressDialog(Setng_ChangemPinActivity.this, R.style.CustomDialog);

        @Override
        protected String doInBackground(String... param) {
            APIRequests apiRequests = new APIRequests(context);
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair(TAG_MacID, param[1]));
            params.add(new BasicNameValuePair(TAG_AppKey, param[2]));
            params.add(new BasicNameValuePair(TAG_NewPin, param[3]));

            return apiRequests.postRequest(param[0], params);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("Url response-resetpin", result.trim());
            Dialog.dismiss();
            // is_locked defaults to "0", so a false reply without that key shows nothing. If
            // "status" parses but "is_locked" is missing, status keeps its value because it was
            // assigned first.
            String status = "", is_locked = "0";
            try {
                JSONObject json = new JSONObject(result);
                status = json.getString("status");
                is_locked = json.getString("is_locked");
            } catch (JSONException e) {
                ErrorReporting.reportError(e,getClass().getName(),helperFn.getCustomerName());
                Log.d("resetpin 74==>", e.getMessage());
            }
            // Success needs status to be exactly "true". Unlike a change, a reset updates only the
            // fingerprint flag and not the local database.
            if (status.equals("true")) {
                Toast.makeText(Setng_ChangemPinActivity.this, R.string.reset_your_pin_successfully,Toast.LENGTH_LONG).show();
                new SecuredSharedPreference(context, "Bio", Context.MODE_PRIVATE).putSecuredString("showFingerPrint", "1");
                Intent intent = new Intent(Setng_ChangemPinActivity.this, Reg_mPinActivity.class);
                startActivity(intent);
            } else if (status.trim().matches("false")) {
                // Only a locked account gets a message, and any other false reply leaves the
                // screen as it was.
                if (is_locked.equalsIgnoreCase("1")) {
                    Toast.makeText(Setng_ChangemPinActivity.this,R.string.your_account_has_been_locked_because_of_too_many_invalid_login_attempts,
                            Toast.LENGTH_LONG).show();

                }
            } else {
                Toast.makeText(Setng_ChangemPinActivity.this, R.string.please_contact_administrator, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            super.onPreExecute();
            Dialog.setMessage("Please wait");
            // Because the dialog is not cancelable, the user must wait for the reply.
            Dialog.setCancelable(false);
            Dialog.show();
            requestDialog = Dialog;
        }
    }

    @Override
    public void onDoneButtonClick() {
        sh.putSecuredString("showFingerPrint", "1");
        Intent intent = new Intent(Setng_ChangemPinActivity.this,Reg_mPinActivity.class);
        startActivity(intent);
    }
}
