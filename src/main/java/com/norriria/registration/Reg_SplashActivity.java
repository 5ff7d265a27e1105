/*
 * Decides where a user goes when the app starts. onCreate first looks for a fixed set of installed
 * remote-access packages and, if any is found, shows a blocking list dialog. Otherwise it asks the
 * server through CheckExist whether this device is known, or, with no connection, compares a
 * locally stored identifier. The reply drives the next step: a registered device with a saved mPin
 * passes simCheck and opens Reg_mPinActivity, while an unregistered one sees consentForm, which
 * leads to the options screen, SIM-based registration or normal registration. SIM registration
 * needs phone permissions (request code 100, answered in onRequestPermissionsResult) and the phone
 * number hint picker, while makePlayIntegrityRequest stores a device-integrity verdict in a
 * secured preference.
 */
package com.norriria.registration;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnSuccessListener;
import com.kanjikodescb.mybank.R;
import com.norriria.AppIntegrity.AttestationCallPlayIntegrity;
import com.norriria.AppIntegrity.PlayIntegrityStatement;
import com.norriria.AppIntegrity.ResponseType;
import com.norriria.DB.DatabaseHelper;
import com.norriria.adapters.AppListAdapter;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.ConnectionDetector;
import com.norriria.helpers.ErrorReporting;
import com.norriria.helpers.HelperFunctions;
import com.norriria.helpers.SecuredSharedPreference;
import com.norriria.helpers.SharedPreferenceManager;
import com.norriria.models.AppList;
import com.norriria.services.DownloadBankDetails;
import com.norriria.webservices.JsonParser;
import com.talreria.mybank.CommonErrorDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Reg_SplashActivity extends BaseActivity {
    ConnectionDetector cd ;
    HelperFunctions helper;
    private String Url="";
    private String mUUID;
    DatabaseHelper db;
    Date comingDate,systemDate;
    String serverAppCode;
    private String appKey,regUser;
    private String mPin;
    /**
     * Name of the secured preference file where checkPlayIntegrityResponse writes
     * "device_check_play" and "is_device_healthy".
     */
    public static final String PREF_PLAY_SERVICE_DATA = "pref_play_service";
    /**
     * Limit for error code -3 in makePlayIntegrityRequest: with 3, the first two such failures
     * only wait and the third shows the error dialog.
     */
    private int MAX_ATTEMPTS_PLAY_INTEGRITY = 3;
    /**
     * Counts -3 failures across callbacks and is never reset, so the limit applies to the whole
     * life of this activity.
     */
    private int attempts = 0;

    SimpleDateFormat dateFormat;
    HashMap<String,String> key;
    String enckey,mid,MobNo,Name,isportal,acno,productName,key_data;
    String phoneNumber = "";
    JSONObject accountJson;
    JSONObject Array_Acno;
    /**
     * Starts as "0" and is replaced by the server's "vCode" value before being passed to
     * Reg_mPinActivity.
     */
    String mVcode = "0";
    int i;
    private final static int CREDENTIAL_PICKER_REQUEST = 120;
    private static String TAG_VersionCode = "vCode";
    private List<AppList> installedApps;
    /**
     * Set from the reply's "BankID"; becomes null when that key is missing, and the flow still
     * continues.
     */
    String BankId="0";
    SharedPreferenceManager sharedPreferenceManager;
    private String macID=null;

    /**
     * Parsed from the reply's "install_type": 1 sends consent acceptance straight to simCheck, 2
     * lets the user choose SIM or normal registration, and any other value opens
     * RegistrationActivity; simCheck only inspects the SIM when this is 1.
     */
    int installType;
    /**
     * Holds "simNumber", which simCheck compares with the device's line number; it is only created
     * in onCreate's path that reaches CheckExist.
     */
    private SecuredSharedPreference shSIMCheck;
    SecuredSharedPreference shExtras,spScreenshotKey,prefPlayService;


    /**
     * True when the server reports the device and an mPin is saved. It decides whether a
     * permission grant reruns CheckExist or calls simCheck, and whether simCheck compares numbers
     * or starts the phone number picker.
     */
    boolean isAlreadyRegistered = false;

    AlertDialog registrationOptionDialog;

    /**
     * Results of simCheck; getSimErrorMessage turns each into the text of the SIM error dialog.
     */
    public static enum SimStatus {
        STATUS_OK,
        STATUS_NO_SIM,
        STATUS_NON_COMPATIBLE,
        STATUS_SIM_CHANGED,
        STATUS_UNKNOWN_ERROR,
        STATUS_NO_PERMISSION
    }

    SubscriptionManager subscriptionManager;
    /**
     * Registered as a field initializer so the launcher exists before the activity reaches
     * STARTED, which the Activity Result API requires; simCheck launches it with the phone number
     * hint PendingIntent.
     */
    private final ActivityResultLauncher<IntentSenderRequest> phoneNumberHintLauncher = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(),
            result -> {
                // The saved SIM number is reset to empty before SIM registration continues with
                // the picked number. On ApiException (no number picked) an error toast shows and
                // this screen stays.
                try {
                    // Obtain the phone number from the result
                    phoneNumber = Identity.getSignInClient(Reg_SplashActivity.this).getPhoneNumberFromIntent(result.getData());
                    shSIMCheck.putSecuredString("simNumber","");
                    // Continue SIM registration with the selected number
                    Intent intent = new Intent(Reg_SplashActivity.this, SimRegActivity.class);
                    intent.putExtra("mobileNo",phoneNumber);
                    startActivity(intent);
                } catch (ApiException e) {
                    Toast.makeText(Reg_SplashActivity.this, "An error occurred!", Toast.LENGTH_SHORT).show();
                    Log.e("TAG", e.getMessage());
                }
            });

    /**
     * Shows the consent dialog at no less than 80% of the visible window, e.g. a 1080x2000 visible
     * frame gives a minimum of 864x1600. Accept routes by flagActivity (the server's
     * IsAcopenActive value) first and installType second, and reject closes the app.
     */
    private void consentForm(int flagActivity) {
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        // The visible display frame excludes the system bars, so the size is taken from the area
        // the dialog can actually use.
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.customview, null);
        dialoglayout.setMinimumWidth((int)(displayRectangle.width()
                * 0.8f));
        dialoglayout.setMinimumHeight((int)(displayRectangle.height()
                * 0.8f));
        builder.setView(dialoglayout);

        final AlertDialog alertDialog = builder.create();

         TextView link = dialoglayout.findViewById(R.id.txtprivacy_policy);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://portal.example:7010/privacyPolicy/"));
                startActivity(i);
            }
        });



        Button buttonaccept = dialoglayout.findViewById(R.id.buttonaccept);
        Button buttonreject = dialoglayout.findViewById(R.id.buttonreject);

        // Copied into an effectively final local so the anonymous listeners can capture it; they
        // see the value at the moment the dialog was built.
        String finalServerAppCode = serverAppCode;
        buttonaccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // flagActivity 1 takes precedence over installType, and the options screen
                // receives the install type so it can continue the choice itself.
                if(flagActivity==1){
                    Intent intent = new Intent(Reg_SplashActivity.this, Reg_OptionsActivity.class);
                    intent.putExtra("serverAppCode", finalServerAppCode);
                    intent.putExtra("install_type", installType);
                    // The "extras" preference is cleared before leaving, and finish() takes this
                    // screen off the back stack so Back from the next screen does not return here.
                    shExtras.clear();
                    finish();
                    startActivity(intent);
                } else if (installType==1){
                    // The returned status is not checked here; a missing permission has already
                    // triggered a request, and a present SIM opens the number picker.
                    simCheck(installType,isAlreadyRegistered);
                }else if (installType==2){
                    AlertDialog.Builder option_builder;
                    option_builder = new AlertDialog.Builder(Reg_SplashActivity.this);
                    LayoutInflater option_layout = (LayoutInflater) Reg_SplashActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layout = option_layout.inflate(R.layout.reg_option_layout, null);
                    // Not cancelable, so the user must pick one of the two registration buttons.
                    option_builder.setCancelable(false);
                    option_builder.setView(layout);
                    registrationOptionDialog = option_builder.create();
                    Button btSimRegistration = layout.findViewById(R.id.btSimRegistration);
                    Button btNormalRegistration = layout.findViewById(R.id.btNormalRegistration);
                    registrationOptionDialog.show();
                    btSimRegistration.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            registrationOptionDialog.dismiss();
                            // Only STATUS_NO_SIM needs a message here, because
                            // STATUS_NO_PERMISSION has already started a permission request and
                            // STATUS_OK means the picker is opening.
                            SimStatus status = simCheck(installType, isAlreadyRegistered);
                            if (status == SimStatus.STATUS_NO_SIM)
                                Toast.makeText(Reg_SplashActivity.this, "No sim card!", Toast.LENGTH_SHORT).show();

                        }
                    });
                    btNormalRegistration.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            registrationOptionDialog.dismiss();
                            Intent intent = new Intent(Reg_SplashActivity.this, RegistrationActivity.class);
                            intent.putExtra("serverAppCode", finalServerAppCode);
                            shExtras.clear();
                            finish();
                            startActivity(intent);
                        }
                    });

                }

                else {
                    // Any install type other than 1 or 2 goes straight to normal registration.
                    Intent intent = new Intent(Reg_SplashActivity.this, RegistrationActivity.class);
                    intent.putExtra("serverAppCode", finalServerAppCode);
                    shExtras.clear();
                    finish();
                    startActivity(intent);
                }

            }
        });
        buttonreject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // moveTaskToBack(true) sends the whole task behind other apps after this screen is
                // finished.
                finish();
                moveTaskToBack(true);

            }
        });
        alertDialog.show();

        // The text view is looked up only after show(), once the dialog's content is installed.
        // The scroller and movement method let long consent text scroll inside the fixed-size
        // view.
        TextView msg = alertDialog.findViewById(R.id.txtcontent);
        msg.setScroller(new Scroller(this));
        msg.setVerticalScrollBarEnabled(true);
        msg.setMovementMethod(new ScrollingMovementMethod());
    }


    /**
     * Walks every package returned by the package manager and keeps only those whose name is in
     * the fixed list, turning each match into an AppList with its label, icon and package name. An
     * empty result lets onCreate go on to the server check, and a non-empty one feeds showAlert.
     */
    private List<AppList> getInstalledApps() {
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
        List<AppList> apps = new ArrayList<>();
        for(int i=0;i<packages.size();i++) {
            PackageInfo packageInfo = packages.get(i);
            if(packageInfo.packageName.equals("com.teamviewer.teamviewer.market.mobile")
                    || packageInfo.packageName.equals("com.anydesk.anydeskandroid")
                    || packageInfo.packageName.equals("com.google.chromeremotedesktop")
                    || packageInfo.packageName.equals("com.sand.airdroid")
                    || packageInfo.packageName.equals("com.microsoft.rdc.androidx")
                    || packageInfo.packageName.equals("com.sand.airmirror")
                    || packageInfo.packageName.equals("com.monect.portable")
                    || packageInfo.packageName.equals("com.realvnc.viewer.android")
                    || packageInfo.packageName.equals("com.idrive.remotedesktop.android")
                    || packageInfo.packageName.equals("com.teamviewer.quicksupport.market")
                    || packageInfo.packageName.equals("com.zoho.assist")
                    || packageInfo.packageName.equals("com.tcl.tclhome")
                    || packageInfo.packageName.equals("com.ericssonremoteaccess2.mobile"))

            {
                String appName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                Drawable icon = packageInfo.applicationInfo.loadIcon(getPackageManager());
                String packageName = packageInfo.applicationInfo.packageName;
                apps.add(new AppList(appName,icon,packageName));
            }
        }
        return apps;
    }

    /**
     * Sends the device identifiers to the checkExist endpoint on a worker thread and handles the
     * reply on the main thread. Both callers pass the arguments in the order url, macID, appKey,
     * mUUID.
     */
    private class CheckExist extends AsyncTask<String,String,String> {

        /**
         * Built with the activity as context; onPreExecute shows it and onPostExecute dismisses it
         * before reading the result.
         */
        private ProgressDialog prgDialog = new ProgressDialog(Reg_SplashActivity.this, R.style.CustomDialog);
        protected String doInBackground(String... aurl) {

            JsonParser json = new JsonParser(Reg_SplashActivity.this);

            // A null return means no usable reply; onPostExecute answers that with the "contact
            // administrator" toast and leaves this screen open.
            return json.checkDevice(aurl);
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            prgDialog.dismiss();
            if (result != null) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    String status = jobj.getString("status");
                    // getString throws when a key is missing, which jumps to the outer catch, so a
                    // reply without these fields closes the activity.
                    serverAppCode = jobj.getString("AndroidVersionCode");
                    // A non-numeric "install_type" makes parseInt throw and also ends in the outer
                    // catch.
                    installType = Integer.parseInt(jobj.getString("install_type"));
                    String isScreenshotActive = jobj.getString("IsScreenshotActive");
                    spScreenshotKey.putSecuredString("isScreenshotActive",isScreenshotActive);

                    // Any value that is not digits with at most one decimal part becomes "0": "12"
                    // and "3.5" are kept, while "1.2.3" or "v2" are replaced.
                    if (serverAppCode.equals("") || TextUtils.isEmpty(serverAppCode) || !serverAppCode.matches("\\d+(?:\\.\\d+)?"))
                        serverAppCode = "0";

                    // matches() needs the whole trimmed status to be "true", and a saved mPin is
                    // also required. For example, status "true" with an empty mPin fails here and
                    // falls into the next branch through mPin.isEmpty().
                    if (status.trim().matches("true") && !mPin.isEmpty()) {
                        isAlreadyRegistered = true;
                        // Customers must pass the SIM check before reaching the mPin screen, and
                        // non-customers skip it.
                        boolean isCustomer = jobj.getBoolean("is_customer");
                        if (isCustomer) {
                            SimStatus simStatus = simCheck(installType,isAlreadyRegistered);
                            if(simStatus == SimStatus.STATUS_OK) {
                                key = db.getKey2();
                                String comingTime = jobj.getString("updatedTime");
                                mVcode = jobj.getString(TAG_VersionCode);
                                // When key is null, the accounts in this reply are written with
                                // insertkey. The top-level Key and MID read first are overwritten
                                // per account by "mid" and "seckey", while MobNo, Name and
                                // isportal are shared by every row.
                                if(key == null)
                                {
                                    enckey = jobj.getString("Key");
                                    mid = jobj.getString("MID");
                                    MobNo = jobj.getString("mobno");
                                    Name = jobj.getString("name");
                                    isportal = jobj.getString("isportal");
                                    key_data = jobj.getString("data");

                                    JSONArray accounts = new JSONArray(key_data);

                                    // "data" holds a JSON array as a string, so it is parsed
                                    // again; an empty array writes no rows.
                                    for(i=0;i<accounts.length();i++)
                                    {
                                        accountJson = accounts.getJSONObject(i);
                                        acno = accountJson.getString("acno");
                                        mid = accountJson.getString("mid");
                                        enckey = accountJson.getString("seckey");
                                        productName = "";
                                        db.insertkey(mUUID,enckey,mid,MobNo,Name,isportal,acno,productName);
                                    }
                                }
                                // "BankID" is optional: a missing key is reported and BankId is
                                // set to null, without leaving this branch.
                                try {
                                    BankId = jobj.getString("BankID");
                                }catch (Exception ex){
                                    ErrorReporting.reportError(ex, getClass().getName(), regUser);
                                    BankId = null;
                                }
                                // code for master downloaded service
                                comingDate = dateFormat.parse(comingTime);
                                // The stored time "0" means no download has run yet. systemDate is
                                // only parsed otherwise, and the short-circuit on the next
                                // condition keeps an unset systemDate from being compared.
                                boolean neverUpdated = helper.getLastUpdatedTime().equals("0");
                                if (!neverUpdated)
                                    systemDate = dateFormat.parse(helper.getLastUpdatedTime());
                                // The download service starts only the first time or when the
                                // server time is strictly later; equal times make after() false,
                                // so nothing is downloaded.
                                if (neverUpdated || comingDate.after(systemDate)) {
                                    startService(new Intent(Reg_SplashActivity.this, DownloadBankDetails.class));
                                    // The server's time is stored when the service is started, so
                                    // a later launch with the same updatedTime skips the download.
                                    helper.setLastUpdatedTime(comingTime);
                                }
                                Intent intent = new Intent(Reg_SplashActivity.this, Reg_mPinActivity.class);
                                intent.putExtra(TAG_VersionCode, mVcode);
                                intent.putExtra("serverAppCode", serverAppCode);
                                startActivity(intent);
                            }
                            else {
                                // sim is changed, app is installed on new phone or something went wrong
                                // No dialog for STATUS_NO_PERMISSION, since simCheck has already
                                // asked for the permissions and onRequestPermissionsResult checks
                                // this registered device again once they are granted.
                                if(simStatus != SimStatus.STATUS_NO_PERMISSION) {
                                    // Cleared so that both the dismiss handler and any later
                                    // permission grant take the new-registration path in simCheck
                                    // instead of comparing numbers again.
                                    isAlreadyRegistered = false;
                                    Dialog dialog;
                                    dialog = new CommonErrorDialog(Reg_SplashActivity.this, "SIM Error!", getSimErrorMessage(simStatus));
                                    dialog.setOnDismissListener(dialog1 -> {
                                        // For a changed SIM or an unknown error, simCheck runs
                                        // again with isAlreadyRegistered false, which opens the
                                        // phone number picker for re-registration; any other
                                        // status closes the activity.
                                        if (simStatus == SimStatus.STATUS_SIM_CHANGED || simStatus == SimStatus.STATUS_UNKNOWN_ERROR)
                                            simCheck(installType, isAlreadyRegistered);
                                        else
                                            finish();
                                    });
                                    dialog.show();
                                }
                            }
                        } else{
                            // Non-customers go to the mPin screen without any SIM check or key
                            // storage.
                            mVcode = jobj.getString(TAG_VersionCode);
                            Intent intent = new Intent(Reg_SplashActivity.this, Reg_mPinActivity.class);
                            intent.putExtra(TAG_VersionCode, mVcode);
                            intent.putExtra("serverAppCode", serverAppCode);
                            startActivity(intent);
                        }
                    }else if(status.trim().matches("false") || mPin.isEmpty()) {
                        isAlreadyRegistered = false;
                        try {
                            BankId = jobj.getString("BankID");
                        }catch (Exception e){
                            ErrorReporting.reportError(e, getClass().getName(), regUser);
                            BankId = null;
                        }
                        String isAcopenActive = jobj.getString("IsAcopenActive");
                        consentForm(Integer.parseInt(isAcopenActive));

                    }else {
                        // Any other status text ends with a network error toast and closes the
                        // activity.
                        Toast.makeText(Reg_SplashActivity.this,getResources().getString(R.string.network_error),Toast.LENGTH_LONG).show();
                        finish();
                    }
                } catch (Exception e) {
                    // Every JSON, parse or date-format failure above is reported and ends the
                    // activity rather than leaving a half-routed screen.
                    Log.e("TAG", "SimCheck: " + e.getMessage());
                    ErrorReporting.reportError(e, getClass().getName(), regUser);
                    e.printStackTrace();
                    finish();
                }

            } else {
                // On a null reply the activity stays open, so the user can only leave with Back.
                prgDialog.dismiss();
                Toast.makeText(Reg_SplashActivity.this, getResources().getString(R.string.please_contact_administrator), Toast.LENGTH_LONG).show();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prgDialog.setMessage(getResources().getString(R.string.loading));
            prgDialog.setCancelable(false);
            prgDialog.show();
        }


    }

    /**
     * A success passes the integrity statement to checkPlayIntegrityResponse. Error code -3
     * increments attempts and, while below the limit, sleeps attempts seconds on the callback's
     * thread: 1000 ms for the first, 2000 ms for the second, and the error dialog on the third.
     * Any other error code shows the dialog at once, and the callback returns null as its required
     * result.
     */
    private  void makePlayIntegrityRequest() {

        AttestationCallPlayIntegrity attestationCallPlayIntegrity = new AttestationCallPlayIntegrity();
        attestationCallPlayIntegrity.playIntegrityRequest(Reg_SplashActivity.this, (responseType) -> {
            if (responseType instanceof ResponseType.SuccessPlayIntegrity) {
                checkPlayIntegrityResponse(((ResponseType.SuccessPlayIntegrity) responseType).getValue());
            } else if (responseType instanceof ResponseType.Failure) {
                ResponseType.Failure failureResponse = (ResponseType.Failure) responseType;
                if (failureResponse.getError() != null) {
                    switch (failureResponse.getErrorCode()) {
                        case -3:
                            attempts++;
                            if (attempts < MAX_ATTEMPTS_PLAY_INTEGRITY) {
                                try {
                                    Thread.sleep(attempts * 1000L);
                                } catch (InterruptedException interruptedException) {
                                    interruptedException.printStackTrace();
                                }
                            } else {
                                String msg = failureResponse.getMessage();
                                // An empty failure message is replaced by the generic server-error
                                // string so the dialog never shows blank text.
                                if(msg.isEmpty()){
                                    msg = getString(R.string.play_device_check_server_error);
                                }
                                showAlertForDeviceError(msg, Boolean.FALSE);
                            }
                            break;
                        default:
                            String msg = failureResponse.getMessage();
                            if(msg.isEmpty()){
                                msg = getString(R.string.play_device_check_server_error);
                            }
                            showAlertForDeviceError(msg, Boolean.FALSE);
                    }
                }
            }
            return null;
        });


    }
    /**
     * Accepts the device if the recognition verdict contains either MEETS_DEVICE_INTEGRITY or
     * MEETS_STRONG_INTEGRITY and stores a healthy flag. Otherwise it shows the error dialog and
     * stores an empty verdict with the flag set to false.
     */
    private void checkPlayIntegrityResponse(PlayIntegrityStatement data) {

        if(data.getDeviceIntegrity().getDeviceRecognitionVerdict().contains("MEETS_DEVICE_INTEGRITY")
                || data.getDeviceIntegrity().getDeviceRecognitionVerdict().contains("MEETS_STRONG_INTEGRITY")) {
            prefPlayService.putSecuredString("device_check_play",
                    "MEETS_DEVICE_INTEGRITY");
            prefPlayService.putSecuredBoolean("is_device_healthy", true);
        }else {
            showAlertForDeviceError(getString(R.string.play_device_not_valid), Boolean.TRUE);
            prefPlayService.putSecuredString("device_check_play", "");
            prefPlayService.putSecuredBoolean("is_device_healthy", false);
        }
    }
    /**
     * Not cancelable, so the only way out is OK, which finishes the activity.
     */
    private void showAlertForDeviceError(String message, Boolean reloadWeb) {
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle("Google Play Device Check")
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    finish();
                    finish();
                })
                .setMessage(message).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shouldTrackInactivity = false;
        try{
            sharedPreferenceManager = SharedPreferenceManager.getInstance(this);
            String local = sharedPreferenceManager.getLanguage();
            sharedPreferenceManager.setLanguage(local);

            setContentView(R.layout.activity_splash);
            prefPlayService = new SecuredSharedPreference(this, PREF_PLAY_SERVICE_DATA,Context.MODE_PRIVATE);
            spScreenshotKey = new SecuredSharedPreference(this,"screenshotActiveKey",Context.MODE_PRIVATE);

            cd = new ConnectionDetector(getApplicationContext());
            // The endpoint is the configured server address from resources plus the checkExist
            // path, and it is stored in a field so onRequestPermissionsResult can repeat the same
            // call.
            Url = getString(R.string.ip) + "/passbook/checkExist/";
            appKey =  getString(R.string.appKey);
            db = new DatabaseHelper(this);
            helper=new HelperFunctions(this);
            regUser = helper.getCustomerName();
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            mUUID = helper.getUUID();
            macID = helper.getMacID();
            // The remote-app scan runs before any network call; if a match is found, the server
            // check never starts and showAlert blocks the screen.
            installedApps = getInstalledApps();
            if(installedApps.size()>0)
            {
                showAlert();
            }else{
                // Created before CheckExist starts because its reply handler calls simCheck, which
                // reads this preference.
                shSIMCheck = new SecuredSharedPreference(this, "sim", Context.MODE_PRIVATE);
                if (cd.isConnectingToInternet()) {
                    new CheckExist().execute(Url,macID,appKey,mUUID);
                } else {
                    // Offline, the app only continues when the stored id equals the current UUID,
                    // opening the mPin screen without a server check; a missing or different id
                    // closes the app.
                    String macid = db.getMacId();
                    if(macid == null) {
                        Toast.makeText(Reg_SplashActivity.this, getResources().getString(R.string.no_internet_connection_please_check_your_connection_settings_and_try_again), Toast.LENGTH_LONG).show();
                        finish();
                    }else {
                        String mac = helper.getUUID();
                        if (macid.equals(mac)) {
                            Toast.makeText(Reg_SplashActivity.this, getResources().getString(R.string.you_are_offline), Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(Reg_SplashActivity.this, Reg_mPinActivity.class);
                            finish();
                            startActivity(i);
                        } else {
                            Toast.makeText(Reg_SplashActivity.this, getResources().getString(R.string.no_internet_connection_please_check_your_connection_settings_and_try_again), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }
            }
            // These are set after CheckExist starts, but onPostExecute is delivered on the main
            // thread after onCreate returns, so mPin and shExtras are ready when the reply is
            // handled.
            shExtras = new SecuredSharedPreference(this, "extras", Context.MODE_PRIVATE);
            SecuredSharedPreference shmPin = new SecuredSharedPreference(this, "mPin", Context.MODE_PRIVATE);
            mPin = shmPin.getSecuredString("mPin", "");
            
        } catch(Exception e){
            // Failures are only logged, so the activity stays with whatever was set up before the
            // exception.
            Log.e("TAG", "onCreate: Error in splash" + e.getMessage());
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mpin, menu);
        return true;
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed() already finishes this screen; moveTaskToBack(true) also sends the
        // task to the background instead of showing an earlier screen.
        super.onBackPressed();
        finish();
        moveTaskToBack(true);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the preference wrappers once the activity is destroyed.
        shExtras = null;
        shSIMCheck = null;
        spScreenshotKey = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 100 is the request code simCheck uses when it asks for the phone permissions.
        if (requestCode == 100) {
            // Only grantResults[0] is checked, which is READ_PHONE_STATE as the first entry
            // requested in simCheck. A registered device goes through CheckExist again, which
            // stores the keys and opens the mPin screen. After a denial, closing the dialog opens
            // this app's system settings page.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (isAlreadyRegistered)
                    new CheckExist().execute(Url,macID,appKey,mUUID);
                else
                    simCheck(installType, isAlreadyRegistered);
            } else {
                Dialog dialog = new CommonErrorDialog(this, "Permission Denied", "We need permission to fetch your SIM details.");
                dialog.setOnDismissListener(dialog1 -> {
                    Intent intent = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null));
                    // FLAG_ACTIVITY_NEW_TASK opens the system settings page in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                });
                dialog.show();
            }
        }
    }

    /**
     * Lists the matched remote-access apps in a full-width dialog with a single-column grid.
     * setCancelable(false) still applies after show(), so Back and outside taps are ignored and
     * only the exit button, which finishes the activity, closes it.
     */
    public void showAlert() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.remote_app_alert);
        Button cancel = dialog.findViewById(R.id.btn_exit);
        RecyclerView recyclerView = dialog.findViewById(R.id.rvAppsList);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(wmlp);
        dialog.show();
        dialog.setCancelable(false);
        AppListAdapter appListAdapter=new AppListAdapter(installedApps);
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(),1));
        recyclerView.setAdapter(appListAdapter);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * STATUS_UNKNOWN_ERROR and any status without its own case share the generic "register again"
     * text.
     */
    String getSimErrorMessage(SimStatus status) {
        String m = "";
        switch (status) {
            case STATUS_NO_SIM:
                m = "You don't have any SIM for registration. Please insert SIM.";
                break;
            case STATUS_NON_COMPATIBLE:
                m = "Your Device is not compatible for this application";
                break;
            case STATUS_SIM_CHANGED:
                m = "It seems that you have changed the registered SIM from this device. Please register again";
                break;
            case STATUS_NO_PERMISSION:
                m = "You don't have permission to access SIM number";
                break;
            case STATUS_UNKNOWN_ERROR:
            default:
                m = "Something went wrong... Please register again";
                break;
        }
        return m;
    }
    /**
     * Permissions are requested only when neither READ_PHONE_STATE nor READ_PHONE_NUMBERS is
     * granted; with either one held, the check continues. Any installType other than 1 returns
     * STATUS_OK without looking at the SIM.
     */
    SimStatus simCheck(int installType, boolean isAlreadyRegistered) {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if ((ContextCompat.checkSelfPermission(Reg_SplashActivity.this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(Reg_SplashActivity.this,
                Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS}, 100);
            return SimStatus.STATUS_NO_PERMISSION;
        }
        int simState = telephonyManager.getSimState();
        // For a registered device the stored "simNumber" must equal getLine1Number exactly. The
        // hint launcher stores an empty string, so a later non-empty line number returns
        // STATUS_SIM_CHANGED.
        String simNumber = shSIMCheck.getSecuredString("simNumber", "");
        String phnNumber = telephonyManager.getLine1Number();
        if (installType == 1) {
            if(simState != TelephonyManager.SIM_STATE_ABSENT) {
                if (isAlreadyRegistered) {
                    if (simNumber.equals(phnNumber))
                        return SimStatus.STATUS_OK;
                    else
                        return SimStatus.STATUS_SIM_CHANGED;
                }
                // For an unregistered device, this asks Google Play services for the phone number
                // hint picker and returns STATUS_OK at once. The flow then continues in
                // phoneNumberHintLauncher when the user picks a number.
                GetPhoneNumberHintIntentRequest request =
                        GetPhoneNumberHintIntentRequest.builder().build();

                Identity.getSignInClient(this)
                        .getPhoneNumberHintIntent(request)
                        .addOnSuccessListener(
                                new OnSuccessListener<PendingIntent>() {
                                    @Override
                                    public void onSuccess(PendingIntent result) {
                                        try {
                                            IntentSenderRequest intentSenderRequest =
                                                    new IntentSenderRequest.Builder(result).build();
                                            phoneNumberHintLauncher.launch(intentSenderRequest);
                                        } catch (Exception e) {
                                            Toast.makeText(Reg_SplashActivity.this, "An error occurred!", Toast.LENGTH_SHORT).show();
                                            Log.e("TAG", "Launching the PendingIntent failed", e);
                                            throw new RuntimeException(e);

                                        }
                                    }
                                })
                        .addOnFailureListener(
                                e -> {
                                    // When Play services cannot provide the picker, only a toast
                                    // is shown and the user stays on this screen.
                                    Toast.makeText(this, "An error occurred!", Toast.LENGTH_SHORT).show();
                                    Log.e("TAG", "Phone Number Hint failed", e);
                                });
                return SimStatus.STATUS_OK;
            }
            // Returned only for installType 1 when the telephony state reports the SIM as absent.
            return SimStatus.STATUS_NO_SIM;
        }
        return SimStatus.STATUS_OK;
    }

}
