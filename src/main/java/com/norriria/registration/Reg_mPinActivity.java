/*
 * Runs the PIN login screen. Four input boxes are filled only through an on-screen keypad, and
 * when the fourth digit arrives the PIN is Base64-encoded and posted, with the device id, app key
 * and push token when one is known, by the VerifyPin background task. A fingerprint prompt instead
 * reads the locally stored PIN and sends it through the same task. VerifyPin.onPostExecute stores
 * the auth token and many server feature flags in secured preferences. It then routes the user by
 * customer type and by the code returned from dbhelper.update_db. The PIN being typed lives in
 * mPin, and which box has focus marks its position, so keypad, delete and submit all depend on
 * that pair. onCreate must run first, since it sets Url, macID, helper, cd and the database
 * helpers that every later call uses.
 */
package com.norriria.registration;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.kanjikodescb.mybank.R;
import com.norriria.DB.DatabaseHelper;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.ConnectionDetector;
import com.norriria.helpers.ErrorReporting;
import com.norriria.helpers.FingerAuth;
import com.norriria.helpers.FingerAuthDialog;
import com.norriria.helpers.Global_variables;
import com.norriria.helpers.HelperFunctions;
import com.norriria.helpers.SecuredSharedPreference;
import com.norriria.helpers.SharedPreferenceManager;
import com.norriria.services.DownloadBankDetails;
import com.norriria.settings.Setng_ChangemPinActivity;
import com.norriria.webservices.JsonParser;
import com.talreria.mybank.CommonAlertBox;
import com.talreria.mybank.CommonErrorDialog;
import com.talreria.mybank.HomePageGridActivity;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves every keypad digit, the delete key, the forgot-PIN link and the fingerprint
 * icon, because the activity registers itself as their listener.
 */
public class Reg_mPinActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Digit buttons each feed one character to pinVerification; btnDelete steps back one box
     * through deletePin.
     */
    Button btnDelete, num0, num1, num2, num3, num4, num5, num6, num7, num8, num9;

    /**
     * Picks the progress text in VerifyPin.onPreExecute: pinVerification sets it true and
     * showFingerPrintDialog sets it false, so the last path taken before submission decides the
     * message.
     */
    Boolean isPinLogin = true;
    /**
     * mPin gathers typed digits (or the stored PIN after a fingerprint match), mpn holds its
     * Base64 form for the request, and firebasekey holds the push token, which stays null until
     * one is stored or fetched. MobileNo is filled from the first account in a customer reply.
     */
    String MobileNo = "", mPin = "", mpn = "", firebasekey = "";
    EditText mPin1, mPin2, mPin3, mPin4;
    TextView forgot_pin;
    LinearLayout keypad;
    Global_variables objGlblvar;
    /**
     * Both flags start as "1" and are overwritten from the server reply before they are stored.
     */
    String IsComplaintActive = "1";
    String IsChequeBookActive = "1";
    View v;
    Global_variables mApp;
    Context context;
    DatabaseHelper dbhelper;
    DatabaseHelper db;
    ConnectionDetector cd;
    /**
     * Stays null until a reply parses; while null, onPostExecute skips the non-customer branch and
     * takes the database path.
     */
    Boolean isCustomer;
    String IsNRIAccOpen;
    HashMap<String, String> hashmapSnglTrnscn, hashmapAccnt;
    HelperFunctions helper;
    String macID;
    String appKey;
    String Url;
    HashMap<String, String> key;
    /**
     * appCode comes from the app_code resource, serverAppCode from the launching intent (or equals
     * appCode), and their difference decides whether an update prompt is shown.
     */
    int appCode = 0;
    int serverAppCode = 0;
    int versionDifference = 0;
    /**
     * Customer name from HelperFunctions, passed with every error report from this screen.
     */
    private String regUser;
    /**
     * Mobile number stored locally for the first registered account; on a successful login it must
     * appear inside the number the server returns.
     */
    private String registerdMobNumber;
    /**
     * Feature switches and keys read from the login reply and then written to the "impskey"
     * secured preference file by shrdPrefImps.
     */
    String IsAcopenActive, IMPS_key, NEFT_Key, IsAtmLocatorActive, IsLocatorActive, IsCopaisaActive, IsDemandProcessingActive,
            IsFixedDepositActive, IsRecurringDepositActive, IsCumulativeDepositActive, IsLoanRepaymentActive,
            IsChittyPaymentActive, IsRdPaymentActive, IsAtmBlockingActive, IsDeactivateDeviceActive,
            IsTransactionHistoryActive, IsPPSActive, IsPennydropActive, IsTdsExemptionActive, IsBBPSActive,
            IsLoanclosureActive, IsNbfcActive, IsGoldRenewalActive, IsGoldRenewalAdditionalActive, isportal,
            vehicleLoan, personalLoan, houseLoan, educationalLoan, sb, ca, IsDailyDepositActive,
            IsFdRdRenewalActive, IsIfscSearchActive, PG_Type, IsDeposit_Enable_SB, IsJewel_Loan_Opening_Active, IsJewel_Loan_TopUp_Active,
            IsNominee_Jewel_Loan_Active;
    /**
     * Rebuilt on each shrdPrefImps call and nulled in onDestroy.
     */
    SecuredSharedPreference spreferenceImps;
/**
 * Name shown in the fingerprint dialog; it stays empty when no key row is found for the first
 * account.
 */
private  String languageToLoad,accountHolderName = "";
/**
 * Returning true consumes every touch on the four PIN boxes, so they never take input or raise the
 * soft keyboard; digits arrive only through the keypad buttons.
 */
View.OnTouchListener otl = new View.OnTouchListener() {
    public boolean onTouch(View v, MotionEvent event) {
        return true;
            }};

    /**
     * JSON keys read from the login reply. Several differ from the preference keys the values are
     * later stored under, for example the feedback flag is read from "IsFeedbackActive" and saved
     * as "IsComplaintActive".
     */
    private static String TAG_IMPScode = "IMPS_key";
    private static String TAG_NEFTcode = "NEFT_key";
    private static String TAG_vpa = "VPA_ADDRESS";
    private static String TAG_IsAcopenActive = "IsAcopenActive";
    private static String TAG_IsComplaintActive = "IsFeedbackActive";
    private static String TAG_IsChequeBookActive = "IsCBRequestActive";
    private static String TAG_IsNRIAccOpen = "IsNRIAccOpen";
    private static String TAG_IsLocatorActive = "IsLocatorActive";
    private static String TAG_IsAtmLocatorActive = "IS_ATM_LOCATOR_ACTIVE";
    private static String TAG_IsCopaisaActive = "IsCopaisaActive";
    private static String TAG_IsDemandProcessingActive = "IsDemandProcessing";
    private static String TAG_IsFixedDepositActive = "IsFixedDeposit";
    private static String TAG_IsRecurringDepositActive = "IsRecurringDeposit";
    private static String TAG_IsCumulativeDepositActive = "IsCumulativeDeposit";
    private static String TAG_IsLoanRepaymentActive = "IsLoanRepaymentActive";
    private static String TAG_IsChittyPaymentActive = "IsChittyPaymentActive";
    private static String TAG_IsRdPaymentActive = "IsRdPaymentActive";
    private static String TAG_IsAtmBlockingActive = "IsAtmBlockingActive";
    private static String TAG_IsDeviceDeactivationActive = "IsDeactivateDeviceActive";
    private static String TAG_IsTransactionHistoryActive = "IS_TRANSACTION_HISTORY_ACTIVE";
    private static String TAG_IsPPSActive = "IS_PPS_ACTIVE";
    /**
     * Read from the jewel-loan penny-drop key but stored as "IsPennydropActive".
     */
    private static String TAG_IsPennydropActive = "IsPennyDrop_Jewel_Loan_Active";
    private static String TAG_IsTdsExemptionActive = "IS_TDS_EXEMPTION_ACTIVE";
    private static String TAG_IsBBPSActive = "IsBBPSActive";
    private static String TAG_IS_DEPOSIT_ACTIVE_IN_SB = "IS_DEPOSIT_ACTIVE_IN_SB";
    private static String TAG_IS_JEWEL_LOAN_OPENING_ACTIVE = "IsJewel_Loan_Opening_Active";
    private static String TAG_IS_JEWEL_LOAN_TOPUP_ACTIVE = "IsJewel_Loan_TopUp_Active";
    private static String TAG_IsNominee_Jewel_Loan_Active = "IsNominee_Jewel_Loan_Active";


    /**
     * Upper-case reply keys; shrdPrefImps stores most of them under camel-case names, so readers
     * of the preference file must use the stored names.
     */
    private static String TAG_IsLoanClosureActive = "IS_LOAN_CLOSURE_ACTIVE";
    private static String TAG_IsNbfcActive = "IS_NBFC_ACTIVE";
    private static String TAG_IsGoldRenewalActive = "IS_GOLD_RENEWAL_ACTIVE";
    private static String TAG_IsGoldRenewalAdditionalActive = "IS_GOLD_RENEWAL_ADDITIONAL";
    private static String TAG_DailyDepositActive = "DAILY_DEPOSIT_ACCOUNT_ACTIVE";
    private static String TAG_FdRdRenewalActive = "FD_RD_RENEWAL_ACTIVE";
    private static String TAG_IfscSearchActive = "IFSC_SEARCH_ACTIVE";
    private static String TAG_QR_Type = "QR_TYPE";
    private static String TAG_PAYMENT_GATEWAY = "PAYMENT_GATEWAY";
    private static String TAG_VersionCode = "vCode";
    //Version
    TextView versionTv;
    /**
     * Label text for versionTv, built in onCreate from fixed text and appCode.
     */
    String versionString = "";

    /**
     * QR type and VPA address from the reply, both saved with the other flags.
     */
    String qrType, vpa;


    /**
     * Writes every server flag into the "impskey" secured preference file under fixed key names
     * that other screens read back. Parameter order must match the single call in onPostExecute
     * exactly, since all parameters are Strings and a swap would not be caught by the compiler.
     */
    public void shrdPrefImps(String IMPS_key, String NEFT_key, String IsAcopenActive, String IsComplaintActive, String IsChequeBookActive, String IsNRIAccOpen, String IsLocatorActive, String IsAtmLocatorActive, String IsCopaisaActive, String IsDemandProcessingActive, String IsFixedDepositActive, String IsRecurringDepositActive, String IsCumulativeDepositActive, String IsLoanRepaymentActive, String IsChittyPaymentActive, String IsRdPaymentActive, String IsAtmBlockingActive, String IsDeactivateDeviceActive, String IsTransactionHistoryActive, String IsPPSActive, String IsPennydropActive, String IsTdsExemptionActive, String IsLoanclosureActive, String IsNbfcActive, String IsBBPSActive, String IsGoldRenewalActive, String IsGoldRenewalAdditionalActive, String vehicleLoan, String personalLoan, String houseLoan, String educationalLoan, String sb, String ca, String IsDailyDepositActive, String IsFdRdRenewalActive, String IsIfscSearchActive, String QR_type, String vpa, String PG_Type, String IsDeposit_Enable_SB, String JewelLoanOpeningActive, String JewelLoanTopUpActive, String NomineeJewelLoanActive) {

        // A new wrapper is created per call over the same file name, so values from earlier calls
        // remain unless overwritten here.
        spreferenceImps = new SecuredSharedPreference(this, "impskey", MODE_PRIVATE);
        spreferenceImps.putSecuredString("impskey", IMPS_key);
        spreferenceImps.putSecuredString("neftkey", NEFT_key);
        spreferenceImps.putSecuredString("qrType", QR_type);
        spreferenceImps.putSecuredString("vpa", vpa);
        spreferenceImps.putSecuredString("IsAcopenActive", IsAcopenActive);
        spreferenceImps.putSecuredString("IsComplaintActive", IsComplaintActive);
        spreferenceImps.putSecuredString("IsChequeBookActive", IsChequeBookActive);
        spreferenceImps.putSecuredString("IsNRIAccOpen", IsNRIAccOpen);
        spreferenceImps.putSecuredString("IsLocatorActive", IsLocatorActive);
        spreferenceImps.putSecuredString("IsAtmLocatorActive", IsAtmLocatorActive);
        spreferenceImps.putSecuredString("IsCopaisaActive", IsCopaisaActive);
        spreferenceImps.putSecuredString("IsDemandProcessingActive", IsDemandProcessingActive);
        spreferenceImps.putSecuredString("IsFixedDepositActive", IsFixedDepositActive);
        spreferenceImps.putSecuredString("IsRecurringDepositActive", IsRecurringDepositActive);
        spreferenceImps.putSecuredString("IsCumulativeDepositActive", IsCumulativeDepositActive);
        spreferenceImps.putSecuredString("IsLoanRepaymentActive", IsLoanRepaymentActive);
        spreferenceImps.putSecuredString("IsChittyPaymentActive", IsChittyPaymentActive);
        spreferenceImps.putSecuredString("IsRdPaymentActive", IsRdPaymentActive);
        spreferenceImps.putSecuredString("IsRdPaymentActive", IsRdPaymentActive);
        spreferenceImps.putSecuredString("IsAtmBlockingActive", IsAtmBlockingActive);
        spreferenceImps.putSecuredString("IsDeactivateDeviceActive", IsDeactivateDeviceActive);
        spreferenceImps.putSecuredString("IsTransactionHistoryActive", IsTransactionHistoryActive);
        spreferenceImps.putSecuredString("IsPPSActive", IsPPSActive);
        spreferenceImps.putSecuredString("IsPennydropActive", IsPennydropActive);
        spreferenceImps.putSecuredString("IsTdsExemptionActive", IsTdsExemptionActive);
        spreferenceImps.putSecuredString("IsLoanClosureActive", IsLoanclosureActive);
        spreferenceImps.putSecuredString("IsNbfcActive", IsNbfcActive);
        spreferenceImps.putSecuredString("IsBBPSActive", IsBBPSActive);
        spreferenceImps.putSecuredString("IsGoldRenewalActive", IsGoldRenewalActive);
        // Stored under the upper-case name, unlike its neighbours; readers must use this exact
        // key.
        spreferenceImps.putSecuredString("IS_GOLD_RENEWAL_ADDITIONAL", IsGoldRenewalAdditionalActive);
        // Loan and account-type values come from the reply's nested loan_config object; note the
        // capital V in "VehicleLoan".
        spreferenceImps.putSecuredString("VehicleLoan", vehicleLoan);
        spreferenceImps.putSecuredString("personalLoan", personalLoan);
        spreferenceImps.putSecuredString("houseLoan", houseLoan);
        spreferenceImps.putSecuredString("educationalLoan", educationalLoan);
        spreferenceImps.putSecuredString("sb", sb);
        spreferenceImps.putSecuredString("ca", ca);
        spreferenceImps.putSecuredString("IsDailyDepositActive", IsDailyDepositActive);
        spreferenceImps.putSecuredString("IsFdRdRenewalActive", IsFdRdRenewalActive);
        spreferenceImps.putSecuredString("IsIfscSearchActive", IsIfscSearchActive);
        spreferenceImps.putSecuredString("PG_Type", PG_Type);
        spreferenceImps.putSecuredString("IsDeposit_Enable_SB", IsDeposit_Enable_SB);
        spreferenceImps.putSecuredString("IsJewel_Loan_Opening_Active", JewelLoanOpeningActive);
        spreferenceImps.putSecuredString("IsJewel_Loan_TopUp_Active", JewelLoanTopUpActive);
        spreferenceImps.putSecuredString("IsNominee_Jewel_Loan_Active", NomineeJewelLoanActive);

    }

    /**
     * Single-flag overload used in the non-customer branch; the full overload later writes the
     * same key again in the same reply.
     */
    public void shrdPrefImps(String IsNRIAccOpen) {
        spreferenceImps = new SecuredSharedPreference(this, "impskey", MODE_PRIVATE);
        spreferenceImps.putSecuredString("IsNRIAccOpen", IsNRIAccOpen);
    }

    SharedPreferenceManager sharedPreferenceManager;
    int themeType;

    /**
     * Loads the layout, prepares helpers and the push token, decides between an update prompt and
     * an automatic fingerprint prompt, wires the keypad, and starts a bank-details download when
     * online and none are stored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferenceManager = SharedPreferenceManager.getInstance(this);
        //get theme
        themeType = Integer.parseInt(getResources().getString(R.string.themeType));

        if (themeType == 1) {
            setContentView(R.layout.activity_mpin);
        } else {
            setContentView(R.layout.activity_mpin_new);
        }

        // Inherited BaseActivity flag, switched off for this screen.
        shouldTrackInactivity = false;
        context = this;

        db = new DatabaseHelper(this);
        dbhelper = new DatabaseHelper(this);
        hashmapSnglTrnscn = new HashMap<String, String>();
        hashmapAccnt = new HashMap<String, String>();

        helper = new HelperFunctions(this);
        regUser = helper.getCustomerName();
        Log.e("regUser", "regUser" + regUser);

        final String ip = getString(R.string.ip);
        appKey = getString(R.string.appKey);
        // Endpoint for every PIN and fingerprint verification, built from the ip resource.
        Url = ip + "/passbook/validate/";

        // Parsed as int, so the app_code resource must be numeric.
        appCode = Integer.parseInt(getString(R.string.app_code));
        versionTv = findViewById(R.id.versionTv);

        //FingerPrint
        imgFinger = findViewById(R.id.ivFinger);
        // Reads the "Bio" secured preference; only the value "3" allows the automatic fingerprint
        // prompt below, and the default "0" never does.
        SecuredSharedPreference securedSharedPreference = new SecuredSharedPreference(Reg_mPinActivity.this, "Bio", MODE_PRIVATE);
        String showFingerPrint = securedSharedPreference.getSecuredString("showFingerPrint", "0").trim();
        imgFinger.setOnClickListener(this);

        // Uses a token cached in default preferences; when none exists, one is requested
        // asynchronously and cached on success. A PIN submitted before that callback runs is sent
        // without a token.
        firebasekey = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("FCM_Token", null);
        if (firebasekey == null || TextUtils.isEmpty(firebasekey)) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    // On failure firebasekey keeps its null or empty value and no token is cached.
                    if (!task.isSuccessful()) {
                        return;
                    }

                    // Get new FCM registration token
                    firebasekey = task.getResult();
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("FCM_Token", firebasekey).apply();
                }
            });
        }

        //show Notification
        askNotificationPermission();

        // The extra is parsed as an int, so a non-numeric string throws; without the extra
        // serverAppCode equals appCode and the difference is 0.
        if (getIntent().hasExtra("serverAppCode")) {
            serverAppCode = Integer.parseInt(getIntent().getStringExtra("serverAppCode"));
        } else {
            serverAppCode = appCode;
        }
        versionString = "v 9.4.2.0 (" + appCode + ")";
        // Example: appCode 40 with server 42 gives 2 and a compulsory update; server 41 gives 1
        // and an optional one; 40 or lower gives no dialog. Only then can the fingerprint prompt
        // open and the icon show.
        versionDifference = serverAppCode - appCode;
        versionTv.setText(versionString);
        if (versionDifference > 1)
            showUpdateDialog(true);
        else if (versionDifference == 1)
            showUpdateDialog(false);
        else if (showFingerPrint.equals("3") && FingerAuth.hasFingerprintSupport(this)) {
            showFingerPrintDialog();
            imgFinger.setVisibility(View.VISIBLE);
        }

        // Each box gets the touch-eating listener, and focus starts on the first box because
        // pinVerification and deletePin use focus as the cursor.
        mPin1 = findViewById(R.id.mpin1);
        mPin1.setOnTouchListener(otl);
        mPin2 = findViewById(R.id.mpin2);
        mPin2.setOnTouchListener(otl);
        mPin3 = findViewById(R.id.mpin3);
        mPin3.setOnTouchListener(otl);
        mPin4 = findViewById(R.id.mpin4);
        mPin4.setOnTouchListener(otl);
        mPin1.requestFocus();
        num0 = findViewById(R.id.button0);
        num0.setOnClickListener(this);
        num1 = findViewById(R.id.button1);
        num1.setOnClickListener(this);
        num2 = findViewById(R.id.button2);
        num2.setOnClickListener(this);
        num3 = findViewById(R.id.button3);
        num3.setOnClickListener(this);
        num4 = findViewById(R.id.button4);
        num4.setOnClickListener(this);
        num5 = findViewById(R.id.button5);
        num5.setOnClickListener(this);
        num6 = findViewById(R.id.button6);
        num6.setOnClickListener(this);
        num7 = findViewById(R.id.button7);
        num7.setOnClickListener(this);
        num8 = findViewById(R.id.button8);
        num8.setOnClickListener(this);
        num9 = findViewById(R.id.button9);
        num9.setOnClickListener(this);
        forgot_pin = findViewById(R.id.forgot_pin);
        forgot_pin.setOnClickListener(this);
        btnDelete = findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(this);
        keypad = findViewById(R.id.numkeypad);
        // The application object is cast to Global_variables, so the manifest must declare that
        // class as the application.
        objGlblvar = (Global_variables) getApplicationContext();
        cd = new ConnectionDetector(getApplicationContext());
        // Only when online: a category count of zero or less starts DownloadBankDetails. A
        // database error shows the contact-administrator toast instead of failing the screen.
        if (cd.isConnectingToInternet()) {
            try {
                int catogory_cnt = dbhelper.checkCatgory();

                if (catogory_cnt <= 0) {
                    startService(new Intent(Reg_mPinActivity.this, DownloadBankDetails.class));
                }
            } catch (Exception e) {
                ErrorReporting.reportError(e, getClass().getName(), regUser);
                Toast.makeText(Reg_mPinActivity.this, getResources().getString(R.string.please_contact_administrator), Toast.LENGTH_LONG).show();
            }
        }
        // Device id sent with each verification and stored by insertDetails on success.
        macID = helper.getUUID();
        Log.e("MacID in mpin page ", macID);
    }


    /**
     * Clears seven named preference files, including "impskey", "mPin", "IsCustomer" and
     * "notification", which this screen itself writes. It is used when the server reports a login
     * from a new device, before registration restarts. apply() writes in the background.
     */
    void clearAllSharedPreferences() {
        getApplicationContext().getSharedPreferences("time", Context.MODE_PRIVATE)
                .edit().clear().apply();
        getApplicationContext().getSharedPreferences("IsCustomer", Context.MODE_PRIVATE)
                .edit().clear().apply();
        getApplicationContext().getSharedPreferences("mPin", Context.MODE_PRIVATE)
                .edit().clear().apply();
        getApplicationContext().getSharedPreferences("impskey", Context.MODE_PRIVATE)
                .edit().clear().apply();
        getApplicationContext().getSharedPreferences("notification", Context.MODE_PRIVATE)
                .edit().clear().apply();
        getApplicationContext().getSharedPreferences("acno", Context.MODE_PRIVATE)
                .edit().clear().apply();
        getApplicationContext().getSharedPreferences("screenshotActiveKey", Context.MODE_PRIVATE)
                .edit().clear().apply();
    }


    /**
     * Inflates the mpin menu; returning true lets it show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mpin, menu);
        return true;
    }

    /**
     * Maps each view id to its action; ids not listed do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button0:
                pinVerification("0");
                break;
            case R.id.button1:
                pinVerification("1");
                break;
            case R.id.button2:
                pinVerification("2");
                break;
            case R.id.button3:
                pinVerification("3");
                break;
            case R.id.button4:
                pinVerification("4");
                break;
            case R.id.button5:
                pinVerification("5");
                break;
            case R.id.button6:
                pinVerification("6");
                break;
            case R.id.button7:
                pinVerification("7");
                break;
            case R.id.button8:
                pinVerification("8");
                break;
            case R.id.button9:
                pinVerification("9");
                break;
            case R.id.forgot_pin:
                forgotpin();
                break;
            case R.id.btnDelete:
                deletePin();
                break;
            case R.id.ivFinger:
                showFingerPrintDialog();
                break;

            default:
                break;
        }

    }

    /**
     * Resets to an empty PIN: clears boxes and mPin, restores the unfilled background, returns
     * focus to the first box and shows the keypad again, since submission hides it.
     */
    public void cleartext() {
        mPin1.setText("");
        mPin2.setText("");
        mPin3.setText("");
        mPin4.setText("");
        mPin = "";
        mPin1.setBackgroundResource(R.drawable.border_edittext2);
        mPin2.setBackgroundResource(R.drawable.border_edittext2);
        mPin3.setBackgroundResource(R.drawable.border_edittext2);
        mPin4.setBackgroundResource(R.drawable.border_edittext2);
        mPin1.requestFocus();
        keypad.setVisibility(View.VISIBLE);

    }

    /**
     * Focus marks the next box to fill, so deleting moves focus back one box, resets that box's
     * background and trims mPin to the digits before it. Example: after three digits focus is on
     * mPin4 and mPin is "123"; delete moves focus to mPin3 and leaves "12". On the first box it
     * only clears mPin when that box is empty.
     */
    public void deletePin() {
        if (mPin4.isFocused()) {
            mPin3.setBackgroundResource(R.drawable.border_edittext2);
            mPin3.requestFocus();
            mPin = mPin.substring(0, 2);

        } else if (mPin3.isFocused()) {
            mPin2.requestFocus();
            mPin2.setBackgroundResource(R.drawable.border_edittext2);
            mPin = mPin.substring(0, 1);

        } else if (mPin2.isFocused()) {
            mPin1.requestFocus();
            mPin1.setBackgroundResource(R.drawable.border_edittext2);
            mPin = "";

        } else if (mPin1.isFocused()) {
            if (mPin1.length() == 0) {
                mPin1.setBackgroundResource(R.drawable.border_edittext2);
                mPin = "";

            }
        }
    }

    /**
     * Opens the forgot-PIN screen without finishing this one, so back returns here.
     */
    public void forgotpin() {
        startActivity(new Intent(Reg_mPinActivity.this, ForgotmPinActivity.class));
    }

    /**
     * Posts the verification parameters off the UI thread through
     * JsonParser.getTransactionDetails, then handles the raw reply string on the UI thread.
     */
    private class VerifyPin extends AsyncTask<String, Void, String> {
        /**
         * Replaced with a fresh dialog in onPreExecute before it is shown.
         */
        private ProgressDialog Dialog = new ProgressDialog(Reg_mPinActivity.this, R.style.CustomDialog);

        @Override
        protected String doInBackground(String... params) {
            // params arrive as Url, encoded PIN, device id, app key and, when present, the push
            // token.
            JsonParser parser = new JsonParser(context);
            return parser.getTransactionDetails(params);
        }

        protected void onPostExecute(String result) {
            String customerName = "";
            String customerLastName = "";
            // Default true; only the non-customer branch reads a real value from the reply.
            Boolean isPinChanged = true;
            String isActive = "0";
            String productName = "";
            String productnameRegional="";
            String acno = "";
            String acStatus = "";
            String notificationText = "";

            // The PIN is saved to the "mPin" preference before the reply is inspected, so it is
            // stored whatever the outcome.
            Dialog.dismiss();
            sessionPin(mPin);

            try {
                // Any missing key or a non-JSON body, such as a bare "403", throws JSONException
                // and jumps to the catch below. That skips every remaining store, while the
                // routing after the catch still runs.
                JSONObject replyJson = new JSONObject(result);

                // The auth token is stored first, so it survives even when a later key is missing.
                helper.setAuthToken(replyJson.getString("Token"));

                isCustomer = replyJson.getBoolean("is_customer");
                IsNRIAccOpen = String.valueOf(replyJson.getInt(TAG_IsNRIAccOpen));
                Log.e("Mpin activity", "'" + IsNRIAccOpen);
                // Non-customer reply: takes the names and isPinChanged, then stores the NRI flag
                // and isCustomer false.
                if (isCustomer != null && !isCustomer) {
                    customerName = replyJson.getString("first_name");
                    customerLastName = replyJson.getString("last_name");
                    isPinChanged = replyJson.getBoolean("isPinChanged");
                    shrdPrefImps(IsNRIAccOpen);
                    shrdPrefIsCustomer(isCustomer);
                } else {
                    // Customer reply: takes MobileNo from the first entry of "accounts" and stores
                    // isPinChanged, still its default true here, as the isCustomer flag.
                    JSONObject json = replyJson.getJSONArray("accounts").getJSONObject(0);
                    MobileNo = json.getString("MobileNo");
                    shrdPrefIsCustomer(isPinChanged);
                }

                IMPS_key = replyJson.getString(TAG_IMPScode);
                NEFT_Key = replyJson.getString(TAG_NEFTcode);
                qrType = replyJson.getString(TAG_QR_Type);
                // These two are read as ints and turned into strings, so a non-integer value
                // throws.
                PG_Type = String.valueOf(replyJson.getInt(TAG_PAYMENT_GATEWAY));
                IsDeposit_Enable_SB = String.valueOf(replyJson.getInt(TAG_IS_DEPOSIT_ACTIVE_IN_SB));
                IsJewel_Loan_Opening_Active = replyJson.getString(TAG_IS_JEWEL_LOAN_OPENING_ACTIVE);
                IsJewel_Loan_TopUp_Active = replyJson.getString(TAG_IS_JEWEL_LOAN_TOPUP_ACTIVE);
                IsNominee_Jewel_Loan_Active = replyJson.getString(TAG_IsNominee_Jewel_Loan_Active);
                IsAcopenActive = replyJson.getString(TAG_IsAcopenActive);
                IsComplaintActive = replyJson.getString(TAG_IsComplaintActive);
                IsChequeBookActive = replyJson.getString(TAG_IsChequeBookActive);
                IsLocatorActive = replyJson.getString(TAG_IsLocatorActive);
                IsAtmLocatorActive = replyJson.getString(TAG_IsAtmLocatorActive);
                IsCopaisaActive = replyJson.getString(TAG_IsCopaisaActive);
                IsCumulativeDepositActive = replyJson.getString(TAG_IsCumulativeDepositActive);
                IsDemandProcessingActive = replyJson.getString(TAG_IsDemandProcessingActive);
                IsRecurringDepositActive = replyJson.getString(TAG_IsRecurringDepositActive);
                IsFixedDepositActive = replyJson.getString(TAG_IsFixedDepositActive);
                IsLoanRepaymentActive = replyJson.getString(TAG_IsLoanRepaymentActive);
                IsChittyPaymentActive = replyJson.getString(TAG_IsChittyPaymentActive);
                IsRdPaymentActive = replyJson.getString(TAG_IsRdPaymentActive);
                IsAtmBlockingActive = replyJson.getString(TAG_IsAtmBlockingActive);
                IsDeactivateDeviceActive = replyJson.getString(TAG_IsDeviceDeactivationActive);
                isportal = replyJson.getString("isportal");
                IsTransactionHistoryActive = replyJson.getString(TAG_IsTransactionHistoryActive);
                IsPPSActive = replyJson.getString(TAG_IsPPSActive);
                IsPennydropActive = replyJson.getString(TAG_IsPennydropActive);
                IsTdsExemptionActive = replyJson.getString(TAG_IsTdsExemptionActive);
                IsLoanclosureActive = replyJson.getString(TAG_IsLoanClosureActive);
                IsNbfcActive = replyJson.getString(TAG_IsNbfcActive);
                IsBBPSActive = replyJson.getString(TAG_IsBBPSActive);
                IsGoldRenewalActive = replyJson.getString(TAG_IsGoldRenewalActive);
                IsGoldRenewalAdditionalActive = replyJson.getString(TAG_IsGoldRenewalAdditionalActive);
                IsDailyDepositActive = replyJson.getString(TAG_DailyDepositActive);
                IsFdRdRenewalActive = replyJson.getString(TAG_FdRdRenewalActive);
                IsIfscSearchActive = replyJson.getString(TAG_IfscSearchActive);
                vpa = replyJson.getString(TAG_vpa);
                // Loan and account-type switches sit in a nested object; a missing loan_config
                // throws like any other missing key.
                JSONObject loanConfig = replyJson.getJSONObject("loan_config");

                vehicleLoan = loanConfig.getString("Vehicle_Loan");
                personalLoan = loanConfig.getString("Personal_Loan");
                houseLoan = loanConfig.getString("Housing_Loan");
                educationalLoan = loanConfig.getString("Educational_Loan");
                sb = loanConfig.getString("SB");
                ca = loanConfig.getString("CA");

                 // Banners are parsed in their own try, so a missing or malformed list only skips
                 // saving banners.
                 try {
                    JSONArray bannerListOpening = new JSONArray(replyJson.getString("BannerListOpening"));
                    convertAndSaveArray(bannerListOpening);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.e("RegmPinActivity", "IsComplaintActive" + IsComplaintActive);
                Log.e("RegmPinActivity", "IsChequeBookActive" + IsChequeBookActive);
                // All flags are written in one call after every read has succeeded; if any read
                // above throws, none are stored from this reply.
                shrdPrefImps(IMPS_key, NEFT_Key, IsAcopenActive, IsComplaintActive, IsChequeBookActive, IsNRIAccOpen, IsLocatorActive,
                        IsAtmLocatorActive, IsCopaisaActive, IsDemandProcessingActive,
                        IsFixedDepositActive, IsRecurringDepositActive, IsCumulativeDepositActive,
                        IsLoanRepaymentActive, IsChittyPaymentActive, IsRdPaymentActive, IsAtmBlockingActive,
                        IsDeactivateDeviceActive, IsTransactionHistoryActive, IsPPSActive, IsPennydropActive, IsTdsExemptionActive, IsLoanclosureActive, IsNbfcActive, IsBBPSActive, IsGoldRenewalActive, IsGoldRenewalAdditionalActive, vehicleLoan, personalLoan, houseLoan, educationalLoan, sb, ca, IsDailyDepositActive, IsFdRdRenewalActive, IsIfscSearchActive, qrType, vpa, PG_Type, IsDeposit_Enable_SB,IsJewel_Loan_Opening_Active,IsJewel_Loan_TopUp_Active,IsNominee_Jewel_Loan_Active);


                //PCA Details start

                isActive = replyJson.getString("IsPCAActive");

                // Only an active flag of "1" reads PCA data; existing PCA notifications are
                // deleted before any new bill notification is added.
                if (isActive.equals("1")){
                    productName = replyJson.getString("PCAProductName");
                    productnameRegional = replyJson.getString("PCAProductNameRegional");
                    acStatus = replyJson.getString("PCAStatus");
                    int deletedCount = dbhelper.deletePCANotification();

                    // Bill details are only read for an account with status 3
                    if (acStatus.equals("3")) {
                        acno = replyJson.getString("PCAAcNo");
                        try {
                            // Re-parses the full reply to reach billDetails; any error here is
                            // reported and only the notification is lost.
                            JSONObject jsonobj = new JSONObject(result);
                            JSONObject jsonobj_billdetails = jsonobj.getJSONObject("billDetails");
                            Log.e("jsonobj_billdetails", "" + jsonobj_billdetails);
                            if (jsonobj_billdetails != null) {
                                Log.e("deletePCANotification", "" + deletedCount);
                                // A bill notification is built only when the status text equals
                                // "true", ignoring case.
                                if(jsonobj_billdetails.getString("status").equalsIgnoreCase("true")){
                                    String billDetails = jsonobj_billdetails.getString("BillDetails");
                                    JSONObject obj = new JSONObject(billDetails);
                                    String dueAmount = obj.getString("DueAmount");
                                    String pcaProductName = obj.getString("title");
                                    String billdueDate = obj.getString("BillDueDate");
                                    // The due date is parsed with the reply's date-time pattern
                                    // and reprinted as day-month-year; a parse failure lands in
                                    // the catch and inserts nothing.
                                    SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                    notificationText="Dear Customer, your "+ productName +" due is Rs."+dueAmount+" . Please pay on or before "+new SimpleDateFormat("dd-MM-yyyy").format(df.parse(billdueDate))+".Please avoid if already paid.";
                                    // Saved with type code 2 and empty extra fields.
                                    dbhelper.insertNotification(pcaProductName, notificationText, "", "", "", "",2, "");
                                }
                            }

                        } catch (Exception e) {
                            ErrorReporting.reportError(e, getClass().getName(), regUser);
                            Log.e("From PCA Bill==> ", "in Postexecute" + e.getMessage());
                        }
                    }
                }
                // Runs for every reply that parsed this far; fields not read stay empty strings.
                shrdPrefSetPCAdetails(isActive,productName,acStatus,acno,productnameRegional);

            } catch (JSONException e) {
                ErrorReporting.reportError(e, getClass().getName(), regUser);
                e.printStackTrace();
                Log.e("From UpdateDb==> ", "in Postexecute" + e.getMessage());
            }

            // matches() needs the whole reply to be exactly "403" for the invalid-PIN message;
            // otherwise the customer type and then the database code decide.
            if (result.matches("403")) {
                Toast.makeText(Reg_mPinActivity.this, getResources().getString(R.string.invalid_pin),
                        Toast.LENGTH_SHORT).show();
                cleartext();
            } else if (isCustomer != null && isCustomer == false) {
                Log.e("", "isCustomer : " + isCustomer);
                // Stores the names before leaving for a non-customer screen.
                shrdPrefCustomerName(customerName, customerLastName);

                // A changed PIN goes to the new-customer home; otherwise the PIN change screen
                // opens with the "Regmpin" marker. This screen finishes either way.
                if (isPinChanged) {
                    Intent homePage = new Intent(Reg_mPinActivity.this, Reg_HomePageNewCustomerActivity.class);
                    Log.e("", "customerName : " + customerName);
                    startActivity(homePage);
                } else {
                    Intent intent = new Intent(Reg_mPinActivity.this, Setng_ChangemPinActivity.class);
                    intent.putExtra("Activity", "Regmpin");
                    startActivity(intent);
                }
                finish();
            } else {

                // update_db receives the raw reply, and its return code picks the branch below.
                int flag = dbhelper.update_db(result);

                // The registered number comes from the key row of the first stored account; it
                // stays unset when there are no accounts or no key row.
                ArrayList<HashMap<String, String>> acntdetalis =
                        dbhelper.getAll_acntDetails();

                if (acntdetalis != null && !acntdetalis.isEmpty()) {

                    HashMap<String, String> hash = acntdetalis.get(0);
                    if (hash != null) {
                        HashMap<String, String> key = dbhelper.getKey(hash.get("acno"));

                        if (key != null) {
                            registerdMobNumber = key.get("mobno");
                        }
                    }
                }
                Log.e("update db value", "updatedbvalue" + flag);
                // Code 0 saves device id and PIN, then opens the PIN change screen with isportal,
                // leaving this screen open.
                if (flag == 0) {
                    dbhelper.insertDetails(macID,mPin);
                    Intent regactivity = new Intent(Reg_mPinActivity.this, Setng_ChangemPinActivity.class);
                    regactivity.putExtra("Activity", "Regmpin");
                    regactivity.putExtra("isportal", isportal);
                    startActivity(regactivity);
                } else if (flag == 1) {
                    dbhelper.insertDetails(macID,mPin);
                    Dialog.dismiss();

                    SecuredSharedPreference securedSharedPreference = new SecuredSharedPreference(Reg_mPinActivity.this, "extras", MODE_PRIVATE);
                    // Containment rather than equality, so a reply number carrying extra prefix
                    // digits still matches the stored number.
                    if (!MobileNo.contains(registerdMobNumber)) {
                        Toast.makeText(Reg_mPinActivity.this, "Mobile number is changed. Please reregister the account", Toast.LENGTH_SHORT).show();
                        Intent reg = new Intent(Reg_mPinActivity.this, RegistrationActivity.class);
                        startActivity(reg);
                        Reg_mPinActivity.this.finish();

                    } else if (securedSharedPreference.getSecuredBoolean("eula_fst_time", false)) {
                        Intent eulaIntent = new Intent(Reg_mPinActivity.this, EulaCertificateActivity.class);
                        eulaIntent.putExtra("isportal", isportal);
                        eulaIntent.putExtra("showalert", "1");
                        SecuredSharedPreference spf2 = new SecuredSharedPreference(Reg_mPinActivity.this, "notification", MODE_PRIVATE);
                        spf2.putSecuredBoolean("logined", true);
                        startActivity(eulaIntent);
                    } else {
                        Intent homeIntent = new Intent(Reg_mPinActivity.this, HomePageGridActivity.class);
                        homeIntent.putExtra("isportal", isportal);
                        homeIntent.putExtra("showalert", "1");
                        SecuredSharedPreference spf2 = new SecuredSharedPreference(Reg_mPinActivity.this, "notification", MODE_PRIVATE);
                        spf2.putSecuredBoolean("logined", true);
                        startActivity(homeIntent);
                    }
                } else if (flag == 2) {
                    // Codes 2 to 5 each show their own message and reset the keypad for another
                    // try.
                    Toast.makeText(Reg_mPinActivity.this, getResources().getString(R.string.your_account_has_been_locked_because_of_too_many_invalid_login_attempts), Toast.LENGTH_SHORT).show();
                    cleartext();
                } else if (flag == 3) {
                    Toast.makeText(Reg_mPinActivity.this, getResources().getString(R.string.please_contact_administrator), Toast.LENGTH_SHORT).show();
                    cleartext();
                } else if (flag == 5) {
                    Toast.makeText(Reg_mPinActivity.this, getResources().getString(R.string.sorry_your_pin_is_invalid), Toast.LENGTH_SHORT).show();
                    cleartext();
                } else if (flag == 4) {
                    Toast.makeText(Reg_mPinActivity.this, getResources().getString(R.string.you_account_has_been_deactivated), Toast.LENGTH_SHORT).show();
                    cleartext();
                } else if (flag == 6) {
                    // Code 6 shows a new-device dialog; dismissing it clears the stored
                    // preferences and starts registration in a fresh task. NEW_TASK with
                    // CLEAR_TASK removes every activity in the back stack.
                    Dialog deviceLoginScreen =
                            new CommonErrorDialog(Reg_mPinActivity.this, "New Device Registered!",
                                    getResources().getString(R.string.new_device_logged_in));
                    deviceLoginScreen.setOnDismissListener(dialog -> {
                        clearAllSharedPreferences();
                        Intent i = new Intent(Reg_mPinActivity.this, RegistrationActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        Reg_mPinActivity.this.finish();
                    });
                    deviceLoginScreen.show();
                    cleartext();
                } else {
                    Toast.makeText(Reg_mPinActivity.this, getResources().getString(R.string.enter_correct_pin_and_try_again), Toast.LENGTH_SHORT).show();
                    cleartext();
                }
            }

        }

        /**
         * Builds a non-cancelable progress dialog whose text depends on whether the PIN or the
         * fingerprint path started this task.
         */
        protected void onPreExecute() {
            Dialog = new ProgressDialog(Reg_mPinActivity.this, R.style.CustomDialog);
            Dialog.setCancelable(false);
            if (isPinLogin.equals(true)) {
                Dialog.setMessage(getResources().getString(R.string.verifying_your_pin));
            } else {
                Dialog.setMessage(getResources().getString(R.string.verifying_your_fingerprint));
            }
            Dialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Appends the digit to mPin, then marks the focused box filled and moves focus on. When the
     * fourth box is focused it submits a complete PIN. Example: pressing 1, 2, 3, 4 moves focus
     * through mPin1 to mPin4 and leaves "1234" ready to submit.
     */
    public void pinVerification(String data) {
        isPinLogin = true;
        mPin = mPin + data;
        if (mPin1.isFocused()) {

            mPin1.setBackgroundResource(R.drawable.border_edittext);
            mPin2.requestFocus();

        } else if (mPin2.isFocused()) {
            mPin2.setBackgroundResource(R.drawable.border_edittext);
            mPin3.requestFocus();

        } else if (mPin3.isFocused()) {
            mPin3.setBackgroundResource(R.drawable.border_edittext);
            mPin4.requestFocus();


        } else if (mPin4.isFocused()) {
            mPin4.setBackgroundResource(R.drawable.border_edittext);

            // A length other than 4 at the last box means mPin and focus have drifted apart, so
            // the entry is reset.
            if (mPin.length() == 4) {
                keypad.setVisibility(View.GONE);
                // Online: records the active time and sends the PIN Base64-encoded with DEFAULT
                // flags, which add a trailing newline; "1234" becomes "MTIzNA==\n".
                if (cd.isConnectingToInternet()) {
                    helper.setActiveTime();
                    try {
                        mpn = Base64.encodeToString(mPin.getBytes("UTF-8"), Base64.DEFAULT);
                    } catch (UnsupportedEncodingException e) {
                        ErrorReporting.reportError(e, getClass().getName(), regUser);
                        e.printStackTrace();
                    }
                    Log.e("Mpin url and details", "Url- " + Url + " macID-" + macID + " appKey-" + appKey + " ServerKey" + firebasekey);
                    // Only a null token drops the fifth parameter; an empty token is still sent.
                    if (firebasekey == null) {
                        new VerifyPin().execute(Url, mpn, macID, appKey);
                    } else
                        new VerifyPin().execute(Url, mpn, macID, appKey, firebasekey);
                } else if (dbhelper.getmPin().equals(mPin)) {
                    Toast.makeText(Reg_mPinActivity.this, getResources().getString(R.string.you_are_offline),
                            Toast.LENGTH_SHORT).show();
                    Intent reg = new Intent(Reg_mPinActivity.this, HomePageGridActivity.class);
                    startActivity(reg);
                } else {
                    Toast.makeText(Reg_mPinActivity.this, getResources().getString(R.string.you_entered_invalid_pin_please_check_your_connection_settings_and_try_again), Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                cleartext();
            }
        }

    }


    /**
     * Keeps the last submitted PIN in the "mPin" secured preference; clearAllSharedPreferences
     * empties that file.
     */
    public void sessionPin(String pin) {
        SecuredSharedPreference spf = new SecuredSharedPreference(this, "mPin", MODE_PRIVATE);
        spf.putSecuredString("mPin", pin);
    }

    /**
     * Drops the preference wrapper when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        spreferenceImps = null;
    }

    // Update the current version
    public void showUpdateDialog(boolean isCompulsoryUpdate) {
        // The compulsory form cannot be cancelled and its left button exits the app; the optional
        // form can be cancelled and its left button only closes the dialog.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View fileView = layoutInflater.inflate(R.layout.popup_version_updation, null);

        TextView later_tv = fileView.findViewById(R.id.later);
        TextView upgrade_tv = fileView.findViewById(R.id.upgrade);

        if (isCompulsoryUpdate) {
            alertDialog.setCancelable(false);
            later_tv.setText("Exit");
            later_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    finishAndRemoveTask();
                }
            });
        } else {
            alertDialog.setCancelable(true);
            later_tv.setText("Later");
            later_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();

                }
            });
        }

        // Upgrade closes the app task and opens the store listing through the market: scheme,
        // falling back to the web listing when no app handles that scheme.
        upgrade_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finishAndRemoveTask();
                // Link to Google Play
                String packageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName)));

                } catch (ActivityNotFoundException anfe) {
                    ErrorReporting.reportError(anfe, getClass().getName(), regUser);
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + packageName)));

                }

            }
        });

        // Zero padding lets the custom layout fill the dialog.
        alertDialog.setView(fileView, 0, 0, 0, 0);

        // The title feature must be set before show().
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.show();

    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity starts; the callback only logs a grant or shows a toast on denial.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    Log.e("TAG", "askNotificationPermission isGranted");
                } else {
                    Toast.makeText(this, "Notification permission denied!", Toast.LENGTH_SHORT).show();
                    Log.e("TAG", "askNotificationPermission not isGranted");
                }
            });

    /**
     * Applies only on API 33 and above. Granted: log only. Rationale needed: show an explanation
     * box without asking. Otherwise request through requestPermissionLauncher.
     */
    private void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED) {
                Log.e("TAG", "askNotificationPermission: GRANTED");
            } else if (shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
                new CommonAlertBox(Reg_mPinActivity.this, "Attention!", getResources().getString(R.string.app_name) + " hasn't permission to show notifications. Please turn on if you want to receive notifications");
            } else {
                // Directly ask for the permission
                requestPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    /**
     * Saves the non-customer's first and last name in the "CustomerName" secured file.
     */
    public void shrdPrefCustomerName(String firstName, String lastName) {
        SecuredSharedPreference spreferCustomerName = new SecuredSharedPreference(this, "CustomerName", MODE_PRIVATE);
        spreferCustomerName.putSecuredString("firstName", firstName);
        spreferCustomerName.putSecuredString("LastName", lastName);
    }

    /**
     * Saves the customer flag in the "IsCustomer" file, which clearAllSharedPreferences empties.
     */
    public void shrdPrefIsCustomer(Boolean isCustomer) {
        SecuredSharedPreference spreferIsCustomer = new SecuredSharedPreference(this, "IsCustomer", MODE_PRIVATE);
        spreferIsCustomer.putSecuredBoolean("isCustomer", isCustomer);
    }

    /**
     * Saves the PCA active flag, product names, status and account number in the "PCADetails"
     * file.
     */
    public void shrdPrefSetPCAdetails(String isActive, String productName,String acstatus,String acno,String productNameRegional){
        SecuredSharedPreference pcasp = new SecuredSharedPreference(Reg_mPinActivity.this,"PCADetails",MODE_PRIVATE);
        Log.e("data from response",isActive+""+productName+""+acno+""+acno+""+acstatus+""+productNameRegional+""+"fkgfkghf");
        pcasp.putSecuredString("isPCAActive",isActive);
        pcasp.putSecuredString("PCAProductName",productName);
        pcasp.putSecuredString("PCAProductNameRegional", productNameRegional);
        pcasp.putSecuredString("PCAAccStatus",acstatus);
        pcasp.putSecuredString("PCAAccNo",acno);
    }

    /**
     * Saves the banner list as one JSON string in the "BannerListSp" file.
     */
    private void convertAndSaveArray(JSONArray jsonArray) {
        SecuredSharedPreference securedSharedPreference = new SecuredSharedPreference(this, "BannerListSp", MODE_PRIVATE);
        securedSharedPreference.putSecuredString("banners", jsonArray.toString());
    }

    ImageView imgFinger;
    /**
     * Sets the fingerprint path, animates the icon and looks up the first account's holder name.
     * With no accounts it returns before any dialog. On a match it reads the stored PIN and sends
     * it through VerifyPin exactly as the keypad does, so the same reply handling applies.
     */
    private void showFingerPrintDialog() {
        isPinLogin = false;
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha);
        imgFinger.startAnimation(anim);

        ArrayList<HashMap<String, String>> accDetails =db.getAll_acntDetails();
        if(accDetails.isEmpty()) {
            return;
        }
        else {
            HashMap<String, String> hash = accDetails.get(0);
            if (hash != null) {
                HashMap<String, String> key = db.getKey(hash.get("acno"));
                if (key != null) {
                    accountHolderName = key.get("name");
                    Log.e("Homepage", "Account holder name - " + accountHolderName);

                } else {
                    Log.e("Home page", "Name else part");
                }
            }
        }

        // Up to three failed reads are allowed; failures themselves are not handled here, and only
        // an error shows a toast.
        FingerAuthDialog fingerAuthDialog = new FingerAuthDialog(this, accountHolderName)
                .setTitle("")
                .setCancelable(false)
                .setMaxFailedCount(3)
                .setOnFingerAuthListener(new FingerAuth.OnFingerAuthListener() {
                    @Override
                    public void onSuccess() {
                        // Replaces mPin with the stored PIN, so sessionPin and insertDetails later
                        // save that value.
                        mPin = dbhelper.getmPin();
                        byte[] data = null;
                        try {
                            data = mPin.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        mpn = Base64.encodeToString(data, Base64.DEFAULT);
                        helper.setActiveTime();
                        // As on the keypad path, a null token sends four parameters instead of
                        // five.
                        if (firebasekey == null) {
                            Log.e("Finger_print","Url- " + Url + " macID-" + macID + " appKey-" + appKey + " ServerKey");
                            new VerifyPin().execute(Url, mpn, macID, appKey);
                        } else {
                            Log.e("Finger_print ","Url- " + Url + " macID-" + macID + " appKey-" + appKey + " ServerKey- " + firebasekey);
                            new VerifyPin().execute(Url, mpn, macID, appKey, firebasekey);
                        }
                    }

                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(Reg_mPinActivity.this, "Invalid finger print", Toast.LENGTH_SHORT).show();
                    }
                });
        fingerAuthDialog.show();
    }
}
