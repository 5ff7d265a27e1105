/*
 * Builds the home screen of a banking app. onCreate picks one of two layouts from the themeType
 * resource, wires the buttons to this activity's onClick, and shows or hides feature tiles from
 * flag strings kept in secured shared preferences. onClick either opens another activity or starts
 * one of several AsyncTask inner classes; each task posts form parameters to a path built from the
 * ip resource and picks the next screen from the JSON reply. For qrType "2", QR features first
 * need onboarding: QRCustomerOnBoarding stores the onboarded flag and user id,
 * defaultAccountDialog sends the chosen account through CobrandPrepaidSdkkit, and that SDK's
 * success callback starts ChangeDefaultAccount. A ViewPager shows banners from stored JSON and,
 * with two or more, advances every 4 s, pausing after manual navigation. Fields such as impskey,
 * qrType, vpa, key and the account lists are set in onCreate and read later by the click handlers
 * and tasks.
 */
package com.talreria.mybank;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.aceware.cobrandprepaidkit.CobrandPrepaidSdkkit;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;
import com.kanjikodescb.mybank.R;
import com.norriria.ATMBlocking.ATMBlockActivity;
import com.norriria.ATMBlocking.ATMUnblockActivity;
import com.norriria.DB.DatabaseHelper;
import com.norriria.PCA.MonthlyStatementActivity;
import com.norriria.PPS.PPS_RequestActivity;
import com.norriria.about.About_home;
import com.norriria.accountopening.Ac_OpenMyRequestsActivity;
import com.norriria.accountopening.Ac_openNRIAddressActivity;
import com.norriria.accountopening.DepositHomeActivity;
import com.norriria.accountopening.LoanHomeActivity;
import com.norriria.accountopening.PCAAccountOpeningActivity;
import com.norriria.accountopening.RequestChequeBookActivity;
import com.norriria.adapters.GL_HomePagerAdapter;
import com.norriria.bankpassbook.RecentActivity;
import com.norriria.billpayment.BBPS_Tabview_activity;
import com.norriria.complaints.ComplaintHomeActivity;
import com.norriria.contactus.Contact_home;
import com.norriria.demandrecovery.DemandRecoveryActivityTest;
import com.norriria.directaccopening.OpenFixedDeposit;
import com.norriria.firebase.NotificationDisplayActivity;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.ConnectionDetector;
import com.norriria.helpers.ErrorReporting;
import com.norriria.helpers.HelperFunctions;
import com.norriria.helpers.HelperIMPS;
import com.norriria.helpers.SecuredSharedPreference;
import com.norriria.helpers.SharedPreferenceManager;
import com.norriria.imps.IMPSActivity;
import com.norriria.imps.IMPSSndrRegtnActivity;
import com.norriria.locator.LocatorTabbedActivity;
import com.norriria.maximus.MaximusActivity;
import com.norriria.models.GL_BannersModel;
import com.norriria.models.Notifications;
import com.norriria.neft.NEFTActivity;
import com.norriria.neft.NEFTSndrRegtnActivity;
import com.norriria.news.news_headingsActivity;
import com.norriria.passbook.Pasbk_AllacountsActivity;
import com.norriria.passbook.Pasbk_trnscnFromToActivity;
import com.norriria.payment.AddActivity;
import com.norriria.payment.PaymentMid;
import com.norriria.payment.TopUp_Down;
import com.norriria.recharge.DatacardActivity;
import com.norriria.recharge.DthActivity;
import com.norriria.recharge.KSEBActivity;
import com.norriria.recharge.Land_lineActivity;
import com.norriria.recharge.PostpaidActivity;
import com.norriria.recharge.RechargeActivity;
import com.norriria.registration.CameraTestActivity;
import com.norriria.registration.Reg_mPinActivity;
import com.norriria.sarvatra.IMPSCancelMMIDActivity;
import com.norriria.sarvatra.IMPSNEWActivity;
import com.norriria.sarvatra.IMPSNEWSndrRegtnActivity;
import com.norriria.settings.Setngs_HomeActivity;
import com.norriria.transactionhistory.TransactionHistoryActivity;
import com.norriria.webservices.APIRequests;
import com.norriria.webservices.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single View.OnClickListener for most home-screen controls. onClick switches on the
 * view id, so every id it handles must come from the layout that onCreate inflated.
 */
public class HomePageGridActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Read in onCreate from the "IsCustomer" preferences. It decides whether the ATM blocking
     * entry has its visibility set from the IsAtmBlockingActive flag or keeps the layout's
     * default.
     */
    boolean isCustomer;
    /**
     * Delay before the first banner tick, and the gap between later ticks of the self-re-posting
     * runnable.
     */
    private static final long AUTO_SCROLL_DELAY = 4000; // 4 seconds
    /**
     * Time in milliseconds after a manual previous or next tap before the banner runnable is
     * posted again.
     */
    private static final long PAUSE_SCROLL_DURATION = 5000;
    /**
     * The URL fields start empty and are filled in onCreate by appending a server path to the ip
     * resource. A task started before onCreate finishes would get an empty URL.
     */
    String urlSenderCheck = "";
    String urlImpsKey = "";
    String urlbenef = "";
    String UrlPCAStatement = "";
    ConnectionDetector cd;
    /**
     * Filled from the CreateKey response. isportal is also set in onCreate from db.getKey2.
     */
    String MobNo, Name, key_data,isportal,acno,mid,enckey,productName;
    String TOKEN;
    String appKey;
    /**
     * Non-cancelable progress dialog shown while the SDK's defaultAccount request runs. Both SDK
     * callbacks dismiss it.
     */
    private ProgressDialog acemoneyDialog;
    /**
     * Created in onCreate with a ResponseListener. defaultAccountDialog calls initService on it,
     * and the reply comes back through onSuccess or onFailure.
     */
    private CobrandPrepaidSdkkit cobrandPrepaidSdkkit;
    String agentCode;
    /**
     * Account number picked in defaultAccountDialog. It is sent to the SDK, then stored as
     * "defaultAcc" and passed to ChangeDefaultAccount from the SDK success callback. If no list
     * entry matched the choice, it keeps its earlier value.
     */
    String defaultAccount;
    /**
     * Rebuilt on each defaultAccountDialog call, with one radio button per account. The confirm
     * handler reads the checked id from it.
     */
    RadioGroup rgAccountsGroup;
    /**
     * Labels in the form "shortName - accno", built in onCreate in the same order as listAcno.
     * They feed the spinner in showDialogForSbSelection.
     */
    List<String> mDisplayAccountList;
    /**
     * Holds only the most recently created dialog, from either the sender-account selection or the
     * ATM operations builder. The pay button dismisses it before starting the sender check.
     */
    AlertDialog alertDialog;
    /**
     * Set to 1 when the account dialog opens right after onboarding, which makes it
     * non-cancelable. Set to 2 when a button or the scan popup opens it, and then it can be
     * cancelled.
     */
    int defaultDialogBit;
    String key2;
    /**
     * The initial value is replaced in onCreate by the "email" entry of the CustomerName
     * preferences; it becomes empty if that entry is absent.
     */
    String agentEmail = "testaccount@dummy.example";
    /**
     * Read from the "impskey" preferences in onCreate and again in every onResume. Set to true in
     * memory when onboarding returns code 200.
     */
    boolean isCustomerOnboarded = false;
    /**
     * Set to a code before each onboarding request: "1" for scan or pay, "2" for show QR, "3" for
     * favourites, and "4" for the default account and the ceft button.
     */
    String onBoardingButtonType, vpa;
    /**
     * Chooses the QR flow. "1" and any value other than "2" skip onboarding. "2" needs
     * isCustomerOnboarded and a non-empty vpa before it opens a QR screen.
     */
    String qrType;
    HelperFunctions helperFn;
    Context context;
    private TextView about;
    private TextView contact;
    private TextView privacypolicy;
    private TextView news;
    private TextView complaint, atmblocking;
    private TextView my_activity;
    private TextView settings;
    /**
     * Account rows from the database, each with "accno" and "shortName". The spinner and radio
     * selections are matched back to these rows to recover the bare account number.
     */
    List<HashMap<String, String>> listAcno;
    /**
     * The row from db.getKey2, set only in onCreate. It is null when reading it threw, and the
     * show-QR button then runs CreateKey instead of opening AddActivity.
     */
    HashMap<String,String> key;
    String data2;
    private TextView textmybills;
    /**
     * Routing codes read from the "impskey" preferences, defaulting to "0". The immediate-transfer
     * and NEFT handlers compare against them.
     */
    String impskey,neftkey;
    String mUUID;
    String userId;
    private int themeType;
    /**
     * Scratch fields written by CreateKey while it walks the key rows.
     */
    JSONObject data, keyFields, keyRow;
    /**
     * Field used as CreateKey's loop index. After the loop it holds the number of rows processed.
     */
    int i;
    Button mButtonHistory;
    String urlEnKey, urlOnboarding,urlDefaultAccount;
    Button mBtnPrepaid;
    private String regUser,isNbfcActive;
    LinearLayout mBtnbutton_Deposit, mBtnAcOpenNRI;
    LinearLayout mBtnAcOpenLoan;
    LinearLayout parent,ll_fundTransfer, mRequestChequeBookButton;
    private FloatingActionButton fab;
    /**
     * The first row of db.getAll_acntDetails. Its "acno" is used to look up the holder's name.
     */
    HashMap<String, String> accdetails = new HashMap<>();
    HelperIMPS helperIMPS;
    HelperFunctions helper,helpersfn;
    TextView txtName, txtCoopaisa,notificationCountTv;
    DatabaseHelper db;
    Button mBtnPostpaid, mBtnDatacard, mBtnLandline, mBtnElectricity, mBtnPassbook, button_mini_stmnt ,mBtnShow ,mBtnDTH, mBtnTopUp;
    Button mBtnImmidiate, mBtnEft, mBtnCEft,mbtnPrepaid,mBtnPCAstatement,btnaddbiller, mBtnPay,mBtnFavourite,button_Dnmdprocs;
    Button mATMlocatorButton, mBranchlocatorButton, btRecurringDeposit, btFixedDeposit, btCumulativeDeposit, btDefaultAcc;
    private LinearLayout mBtnMyRequests;
    private LinearLayout ll_contents;
    private LinearLayout ll_termDeposit;
    private LinearLayout ll_cft_button;
    LinearLayout button_pps;
    LinearLayout button_scan_pay;
    private LinearLayout linearLayout_bbps;
    private LinearLayout linear_layout;

    private ImageView iv_logout, iv_notification, iv_scanner;
    private Animation fab_open, fab_close, rotate_forward, rotate_backward,fab_close_speed;
    TextView moreLabelNew,historyLabelNew;
    ImageButton menuTop;
    private ViewPager mViewPager;
    private GL_HomePagerAdapter mAdapter;
    /**
     * Created only when there are two or more banners. pauseAutoScroll and onDestroy both depend
     * on that.
     */
    private Handler handler;
    /**
     * Advances the pager unless paused and then re-posts itself, so it keeps ticking until its
     * callbacks are removed.
     */
    private Runnable runnable;
    /**
     * While true, ticks leave the current page alone. The one-off resume runnable posted by
     * pauseAutoScroll clears it.
     */
    private boolean isAutoScrollPaused = false;
    /**
     * Filled by setUpBannersList before the adapter is created. The adapter and the tick
     * arithmetic both use its size.
     */
    List<GL_BannersModel> banners = new ArrayList<>();

    private SecuredSharedPreference sh;
    /**
     * Loaded in onCreate, then read again from the preferences when the PCA statement button is
     * tapped, so the tap sees the latest status.
     */
    private String PCAAccStatus;

    /**
     * Shared by defaultAccountDialog and deActivationDialog. ChangeDefaultAccount and
     * DeactivateDevices dismiss whichever dialog it holds when their reply arrives.
     */
    Dialog dialog;
    SecuredSharedPreference shExtras;
    String deactivateUrl,languageToLoad;
    private String accountHolderName = "";
    private LinearLayout lay_view_req,lay_cheque_req,lay_locator;
    /**
     * Account chosen in the sender selection dialog. It is sent as AcNo and passed on to the new
     * IMPS screens.
     */
    String senderRegAccNo;
    /**
     * JSON keys read by getBeneficiaryDetails and DeactivateDevices. The message text comes from
     * the "data" key.
     */
    private String TAG_Status = "status";
    private String TAG_Message = "data";
    /**
     * Number of stored notifications, updated in onResume only when the list is non-empty.
     */
    int notifCount = 0;

    /**
     * Order matters here: layout inflation comes first, then preferences, then view lookups, then
     * visibility rules, then the row colouring pass, because that pass only sees views already
     * made visible or gone.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the stored language and writes the same value back. languageToLoad is checked
        // later for the value "empty".
        SharedPreferenceManager sharedPreferenceManager = SharedPreferenceManager.getInstance(this);
        languageToLoad = sharedPreferenceManager.getLanguage();
        sharedPreferenceManager.setLanguage(languageToLoad);
        // The resource is parsed as an int, so a non-numeric value throws here. Only 1 selects the
        // grid layout; any other number selects the new layout, and both must contain every id
        // looked up below.
        themeType = Integer.parseInt(getResources().getString(R.string.themeType));
        if (themeType == 1) {
            setContentView(R.layout.activity_home_page_grid);
        } else {
            setContentView(R.layout.activity_new_home_page);
        }
        context = this;

        // Field sh uses the "Bio" preferences. A local also named sh, declared further down,
        // shadows this field for the rest of onCreate.
        sh = new SecuredSharedPreference(this, "Bio", Context.MODE_PRIVATE);
        acemoneyDialog = new ProgressDialog(this, R.style.CustomDialog);
        acemoneyDialog.setMessage(getString(R.string.processing));
        acemoneyDialog.setCancelable(false);
        agentCode = getString(R.string.agentCode);
        // Default code, replaced by each entry point before it starts QRCustomerOnBoarding.
        onBoardingButtonType = "1";
        cobrandPrepaidSdkkit = new CobrandPrepaidSdkkit(HomePageGridActivity.this);
        // Both callbacks start by dismissing acemoneyDialog, which defaultAccountDialog showed
        // just before calling initService.
        cobrandPrepaidSdkkit.setResponseCall(new CobrandPrepaidSdkkit.ResponseListener() {
            @Override
            public void onFailure(String requestName, JsonObject response) {
                acemoneyDialog.dismiss();
                try {
                    // Shows the SDK's "message" field. If that field is missing or not a string,
                    // the catch shows the whole JSON instead.
                    String errorMsg = response.get("message").getAsString();
                    Toast.makeText(HomePageGridActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(HomePageGridActivity.this, response.toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(String requestName, JsonObject response) {
                acemoneyDialog.dismiss();
                Log.e("Response", "'" + requestName);
                switch (requestName) {
                    // Only the "defaultAccount" request name is handled; replies to any other name
                    // are ignored.
                    case "defaultAccount":
                        // The chosen account is written to "defaultAcc" before the status is
                        // checked, so the stored value changes even when status is false.
                        boolean status = response.get("status").getAsBoolean();
                        SecuredSharedPreference sh = new SecuredSharedPreference(HomePageGridActivity.this,"impskey",Context.MODE_PRIVATE);
                        sh.putSecuredString("defaultAcc",defaultAccount);
                        if (status) {
                            // When the SDK accepts the account, the same account number is posted
                            // to the bank server with the device MAC id.
                            new ChangeDefaultAccount().execute(urlDefaultAccount,appKey,helperIMPS.getMacID(),defaultAccount);
                        } else {
                            // The error text is taken from the first element of the "errors"
                            // array.
                            String message1 = response.get("errors").getAsJsonArray().get(0).getAsJsonObject().get("message").getAsString();
                            Toast.makeText(context, message1, Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        });
        // A stored "1" becomes "3"; every other value, including the default "0", is left as it
        // is.
        String existingStatus = sh.getSecuredString("showFingerPrint","0");
        if(TextUtils.equals(existingStatus.trim(),"1")){
            sh.putSecuredString("showFingerPrint","3");
        }
        db = new DatabaseHelper(this);

        cd = new ConnectionDetector(getApplicationContext());
        helper = new HelperFunctions(this);
        // The UUID is sent as mac_id by CreateKey and QRCustomerOnBoarding. The other tasks send
        // helperIMPS.getMacID() instead.
        mUUID = helper.getUUID();
        helperFn = new HelperFunctions(this);

        txtName = findViewById(R.id.txtname);
        txtCoopaisa = findViewById(R.id.txtCoopaisa);
        lay_view_req = findViewById(R.id.lay_view_req);
        lay_cheque_req = findViewById(R.id.lay_cheque_req);
        ll_cft_button = findViewById(R.id.ll_cft_button);
        ll_fundTransfer = findViewById(R.id.ll_fundTransfer);
        ll_contents = findViewById(R.id.ll_contents);
        button_pps = findViewById(R.id.button_pps);
        linearLayout_bbps = findViewById(R.id.linearlayoutbbps);
        linear_layout = findViewById(R.id.linear_layout);
        button_Dnmdprocs = findViewById(R.id.button_Dnmdprocs);
        button_Dnmdprocs.setOnClickListener(this);
        mBtnPrepaid = findViewById(R.id.buttonprepaid);
        mBtnPrepaid.setOnClickListener(this);

        mBtnPostpaid = findViewById(R.id.buttonpostpaid);
        mBtnPostpaid.setOnClickListener(this);
        mBtnDatacard = findViewById(R.id.buttondatacard);
        mBtnDatacard.setOnClickListener(this);
        mBtnLandline = findViewById(R.id.buttonlandline);
        mBtnLandline.setOnClickListener(this);
        mBtnElectricity = findViewById(R.id.buttonelectricity);
        mBtnElectricity.setOnClickListener(this);

        mBtnPCAstatement = findViewById(R.id.button_PCA_monthly_statement);
        mBtnPCAstatement.setOnClickListener(this);

        mBtnPassbook = findViewById(R.id.button_psbk);
        mBtnPassbook.setOnClickListener(this);
        button_mini_stmnt = findViewById(R.id.button_mini_stmnt);
        button_mini_stmnt.setOnClickListener(this);

        mBtnDTH = findViewById(R.id.buttondth);
        mBtnDTH.setOnClickListener(this);
        mBtnTopUp = findViewById(R.id.button_topup);
        mBtnImmidiate = findViewById(R.id.button_imdt);
        mBtnImmidiate.setOnClickListener(this);
        mBtnEft = findViewById(R.id.button_eft);
        mBtnEft.setOnClickListener(this);
        mBtnCEft = findViewById(R.id.button_ceft);
        mBtnCEft.setOnClickListener(this);
        mBtnbutton_Deposit = findViewById(R.id.button_Deposit);
        mBtnbutton_Deposit.setOnClickListener(this);
        mBtnAcOpenLoan = findViewById(R.id.button_ac_Loan);
        mBtnAcOpenLoan.setOnClickListener(this);
        mRequestChequeBookButton = findViewById(R.id.button_requestChequeBook);
        mRequestChequeBookButton.setOnClickListener(this);
        mBtnAcOpenNRI = findViewById(R.id.button_ac_NRI);
        mBtnAcOpenNRI.setOnClickListener(this);
        mBtnMyRequests = findViewById(R.id.button_myrequests);
        mBtnMyRequests.setOnClickListener(this);
        btnaddbiller = findViewById(R.id.buttonaddbiller);
        parent = findViewById(R.id.parent);
        complaint = findViewById(R.id.complaints);
        privacypolicy = findViewById(R.id.privacypolicy);
        my_activity = findViewById(R.id.my_activity);
        news = findViewById(R.id.news);
        settings = findViewById(R.id.settings);
        about = findViewById(R.id.about);
        contact = findViewById(R.id.contact);
        // Example: a row with shortName "SB" and accno "1001" gives the label "SB - 1001".
        listAcno = db.getAllAccnoWithShortNameForLoanRepayment();
        mDisplayAccountList = new ArrayList<>();
        for(HashMap<String, String> hashMap:listAcno) {
            String accountNo = hashMap.get("accno"),
            shortName = hashMap.get("shortName");
            String displayString = shortName + " - " + accountNo;
            mDisplayAccountList.add(displayString);
        }
        atmblocking = findViewById(R.id.atmblocking);
        btRecurringDeposit = findViewById(R.id.button_recurring_deposit);
        btFixedDeposit = findViewById(R.id.button_fixed_deposit);
        btCumulativeDeposit = findViewById(R.id.button_cumulative_deposit);
        ll_termDeposit = findViewById(R.id.termDepositLayout);

        SecuredSharedPreference impspref = new SecuredSharedPreference(this,"CustomerName",MODE_PRIVATE);

        fab = findViewById(R.id.floatingActionButton);

        agentEmail = impspref.getSecuredString("email","");

        // The floating button and side-menu listeners and animations are set only when this list
        // is non-null. With a null list those views do not respond to taps.
        ArrayList<HashMap<String,String>> list = db.getAll_acntDetails();
        if(list!=null){
            fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
            fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
            fab_close_speed = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close_speed);
            fab.setOnClickListener(this);
            complaint.setOnClickListener(this);
            privacypolicy.setOnClickListener(this);
            my_activity.setOnClickListener(this);
            news.setOnClickListener(this);
            settings.setOnClickListener(this);
            atmblocking.setOnClickListener(this);
            about.setOnClickListener(this);
            contact.setOnClickListener(this);
            rotate_forward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_forward);
            rotate_backward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_backward);
            btRecurringDeposit.setOnClickListener(this);
            btFixedDeposit.setOnClickListener(this);
            btCumulativeDeposit.setOnClickListener(this);

            button_pps.setOnClickListener(this);
            accdetails=list.get(0);
            if(!accdetails.isEmpty() && accdetails!=null) {
                // The holder's name is looked up by the first account's "acno". It is also kept in
                // accountHolderName for the deactivation dialog text.
                HashMap<String, String> FetchAcNo = db.getKey(accdetails.get("acno"));
                if(FetchAcNo!=null) {
                    accountHolderName = FetchAcNo.get("name");
                    Log.e("Home page","Account holder name - " + accountHolderName);
                    txtName.setText(FetchAcNo.get("name"));
                }else {
                    Log.e("Home page","Name else part");
                }

            }

        }

        // Defaults to false when the flag was never stored.
        isCustomer = new SecuredSharedPreference(this, "IsCustomer", MODE_PRIVATE).getSecuredBoolean("isCustomer", false);
        int notification_count = db.getNotificationCount();
        // The popup is considered only when the launching intent has a non-empty "showalert" extra
        // and at least one notification is stored.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("showalert")) && notification_count > 0) {
            int payment_notification_count = db.getPaymentNotificationCount();
            List<Notifications> customer_notification = db.getPCANotification();
            final Dialog notification_dialog = new Dialog(HomePageGridActivity.this);
            notification_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            notification_dialog.setContentView(R.layout.popup_layout);
            notification_dialog.setCancelable(false);
            TextView notif_count = notification_dialog.findViewById(R.id.content_textview);
            // The payment count line is hidden when there are no payment notifications, while the
            // rest of the popup can still show.
            if (payment_notification_count == 0) {
                notif_count.setVisibility(View.GONE);
            }
            LinearLayout layout3 = notification_dialog.findViewById(R.id.layout3);
            Button see_notification_button = notification_dialog.findViewById(R.id.see_notification_button);
            Button skip_notification_button = notification_dialog.findViewById(R.id.skip_notification_button);

            see_notification_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent notiIntent = new Intent(HomePageGridActivity.this, NotificationDisplayActivity.class);
                    startActivity(notiIntent);
                    notification_dialog.dismiss();
                }
            });

            skip_notification_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    notification_dialog.dismiss();
                }
            });
            TextView custmermessage = notification_dialog.findViewById(R.id.content_textPCA);
            // The popup is shown only when the PCA notification list is non-null, and then only
            // the first message is displayed.
            if (customer_notification != null) {
                layout3.setVisibility(View.VISIBLE);
                custmermessage.setText(customer_notification.get(0).getMessage());
                notification_dialog.show();
            }

        }
        // The "firsttime" flag triggers the deactivation prompt. deActivationDialog clears the
        // "extras" preferences at once, so the prompt shows only once per stored flag.
        shExtras = new SecuredSharedPreference(this,"extras",MODE_PRIVATE);
        if(shExtras.getSecuredBoolean("firsttime",false)){
            deActivationDialog();
        }

        // From here on, sh means the "impskey" preferences, not the "Bio" field.
        SecuredSharedPreference sh = new SecuredSharedPreference(HomePageGridActivity.this, "impskey", MODE_PRIVATE);

        // Banners must be loaded before the adapter is built, because the adapter gets the list
        // and the size check below decides whether auto-scroll exists.
        setUpBannersList();
        mViewPager = findViewById(R.id.viewPagerForAd);
        mAdapter = new GL_HomePagerAdapter(this, banners);
        mViewPager.setAdapter(mAdapter);
        // With zero or one banner the arrows are hidden and no handler is created. That is why
        // onDestroy checks handler for null.
        if (banners.size() <= 1) {
            findViewById(R.id.btnPrevious).setVisibility(View.GONE);
            findViewById(R.id.btnNext).setVisibility(View.GONE);
        }else {
            handler = new Handler();
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (!isAutoScrollPaused) {
                        // The index wraps with modulo. With 3 banners and page 2 showing, (2 + 1)
                        // % 3 = 0, so the pager returns to the first banner.
                        int nextItem = (mViewPager.getCurrentItem() + 1) % banners.size(); // Loop back to start
                        mViewPager.setCurrentItem(nextItem, true);
                    }
                    // The runnable re-posts itself even while paused. pauseAutoScroll removes that
                    // pending tick and posts its own resume.
                    handler.postDelayed(this, AUTO_SCROLL_DELAY);
                }
            };
            handler.postDelayed(runnable, AUTO_SCROLL_DELAY);
        }
        // Missing flags default to "0", except the complaint and cheque flags, which default to
        // null. TextUtils.equals treats null as not equal to "1", so those comparisons do not
        // throw.
        String nriFlag = sh.getSecuredString("IsNRIAccOpen","0");
        String accopenFlag = sh.getSecuredString("IsAcopenActive","0");
        String locatorFlag = sh.getSecuredString("IsLocatorActive","0");
        String impsKey = sh.getSecuredString("impskey", "0");
        String neftKey = sh.getSecuredString("neftkey", "0");
        String complaintFlag = sh.getSecuredString("IsComplaintActive",null);
        String chequeRequst = sh.getSecuredString("IsChequeBookActive",null);
        String copaisaFlag = sh.getSecuredString("IsCopaisaActive", "0");
        String demandProcessFlag = sh.getSecuredString("IsDemandProcessingActive","0");
        String fdFlag = sh.getSecuredString("IsFixedDepositActive","0");
        String rdFlag = sh.getSecuredString("IsRecurringDepositActive","0");
        String cdFlag = sh.getSecuredString("IsCumulativeDepositActive","0");
        String atmBlockingFlag = sh.getSecuredString("IsAtmBlockingActive","0");
        String txnHistoryFlag = sh.getSecuredString("IsTransactionHistoryActive","0");
        String ppsFlag = sh.getSecuredString("IsPPSActive","0");
        String billPayFlag = sh.getSecuredString("IsBBPSActive","0");
        isNbfcActive = sh.getSecuredString("IsNbfcActive","0");
        vpa = sh.getSecuredString("vpa", "");
        qrType = sh.getSecuredString("qrType", "0");
        isCustomerOnboarded = sh.getSecuredBoolean("isOnboarded", false);
        userId = sh.getSecuredString("userId", "0");
        // After this assignment the flag is false for the rest of onCreate. onResume, which runs
        // after onCreate, reloads it from the "impskey" preferences.
        isCustomerOnboarded = false;
        // isPCAActive controls the PCA tile; PCAAccStatus is read again on each tap of the
        // statement button.
        SecuredSharedPreference pcaPrefs = new SecuredSharedPreference(HomePageGridActivity.this,"PCADetails",MODE_PRIVATE);
        String isPCAActive = pcaPrefs.getSecuredString("isPCAActive","0");
        PCAAccStatus = pcaPrefs.getSecuredString("PCAAccStatus", "");

        impskey = impsKey;
        neftkey = neftKey;
        // A copaisa flag of "0" hides the pay-by-QR button and the scan-and-pay tile. The header
        // scanner icon is handled separately further down.
        if (copaisaFlag.equals("0")) {
            mBtnCEft = findViewById(R.id.button_ceft);
            mBtnCEft.setVisibility(View.GONE);
            findViewById(R.id.button_scan_pay).setVisibility(View.GONE);
        }
        if (demandProcessFlag.equals("0")) {
            findViewById(R.id.demandProcessingLyt).setVisibility(View.GONE);
        }else{
            findViewById(R.id.demandProcessingLyt).setVisibility(View.VISIBLE);
        }
        if (accopenFlag.equals("1")) {
            mBtnbutton_Deposit.setVisibility(View.VISIBLE);
            mBtnAcOpenNRI.setVisibility(View.VISIBLE);
            mBtnAcOpenLoan.setVisibility(View.VISIBLE);
        }else{
            mBtnbutton_Deposit.setVisibility(View.GONE);
            mBtnAcOpenNRI.setVisibility(View.GONE);
            mBtnAcOpenLoan.setVisibility(View.GONE);
        }
        // The block runs when any of the three request flags is "1". When none is "1", the
        // my-requests, cheque and complaint views keep their layout visibility.
        if(TextUtils.equals(accopenFlag,"1") || TextUtils.equals(complaintFlag,"1") || TextUtils.equals(chequeRequst,"1")){
            mBtnMyRequests.setVisibility(View.VISIBLE);
            if(TextUtils.equals(chequeRequst,"1")){
                mRequestChequeBookButton.setVisibility(View.VISIBLE);
            }else {
                mRequestChequeBookButton.setVisibility(View.GONE);
            }
            if (TextUtils.equals(complaintFlag, "1")) {
                complaint.setVisibility(View.VISIBLE);
            }else {
                complaint.setVisibility(View.GONE);

            }
        }

        // The term deposit section appears if any of FD, RD or CD is on. Inside it, each deposit
        // type's tile and label are shown or hidden on their own.
        if(TextUtils.equals(fdFlag,"1") || TextUtils.equals(rdFlag,"1") || TextUtils.equals(cdFlag,"1")){
            ll_termDeposit.setVisibility(View.VISIBLE);
            if(TextUtils.equals(fdFlag,"1")){
                findViewById(R.id.fdLyt).setVisibility(View.VISIBLE);
                findViewById(R.id.fdText).setVisibility(View.VISIBLE);
            }else {
                findViewById(R.id.fdLyt).setVisibility(View.GONE);
                findViewById(R.id.fdText).setVisibility(View.GONE);
            }
            if(TextUtils.equals(rdFlag,"1")){
                findViewById(R.id.rdLyt).setVisibility(View.VISIBLE);
                findViewById(R.id.rdText).setVisibility(View.VISIBLE);
            }else {
                findViewById(R.id.rdLyt).setVisibility(View.GONE);
                findViewById(R.id.rdText).setVisibility(View.GONE);
            }
            if(TextUtils.equals(cdFlag,"1")){
                findViewById(R.id.cdLyt).setVisibility(View.VISIBLE);
                findViewById(R.id.cdText).setVisibility(View.VISIBLE);
            }else {
                findViewById(R.id.cdLyt).setVisibility(View.GONE);
                findViewById(R.id.cdText).setVisibility(View.GONE);
            }
        } else {
            // The account opening heading is hidden only when no deposit flag is "1".
            findViewById(R.id.tv_accountOpening).setVisibility(View.GONE);
            ll_termDeposit.setVisibility(View.GONE);
        }

        // For non-customers the ATM blocking entry keeps its layout visibility, whatever the flag
        // says.
        if (isCustomer) {
            if(TextUtils.equals(atmBlockingFlag,"1")){
                atmblocking.setVisibility(View.VISIBLE);
            }else
                atmblocking.setVisibility(View.GONE);

        }
        // The token is read here, but no code in this activity uses it afterwards.
        TOKEN = new SecuredSharedPreference(HomePageGridActivity.this,"token",MODE_PRIVATE).getSecuredString("token", null);
        helperIMPS = new HelperIMPS(this);
        helpersfn = new HelperFunctions(this);
        regUser = helperFn.getCustomerName();
        // Every endpoint is the ip resource plus a fixed path; the tasks receive these URLs as
        // their first argument.
        String ip = getResources().getString(R.string.ip);
        appKey = getResources().getString(R.string.appKey);
        urlImpsKey = ip+"/passbook/imps_key/";
        urlEnKey = ip+"/passbook/GetEnkey/";
        urlOnboarding = ip+"/imps/ace-money-onboarding/";
        urlDefaultAccount = ip+"/imps/set-default-accountno/";
        urlbenef = ip+"/imps/ListBeneficiary/";
UrlPCAStatement = ip+"/accounts/get-bill-statement/";
        deactivateUrl = ip+"/passbook/deactivatePreviousRegistration/";
        // qrType "2" hides both QR tiles, even when the copaisa flag would show them.
        if (TextUtils.equals(qrType,"2")) {
            findViewById(R.id.button_scan_pay).setVisibility(View.GONE);
            findViewById(R.id.button_ceft).setVisibility(View.GONE);
        }
        if (ppsFlag.equals("0")) {
            button_pps.setVisibility(View.GONE);
        }else
            button_pps.setVisibility(View.VISIBLE);

        textmybills = findViewById(R.id.textviewmybills);
        Log.e("isactive", isPCAActive+"fdhfhdg");
        // When PCA is active, a stored language of "empty" is changed to "en" in memory only; it
        // is not written back to preferences.
        if(isPCAActive.equals("1")){
            findViewById(R.id.pcaLyt).setVisibility(View.VISIBLE);
            if (languageToLoad.equals("empty")){
                languageToLoad = "en";
            }
        }
        // The bill payment tile follows the flag, while linear_layout is made visible in both
        // branches.
        if (billPayFlag.equals("1")) {
            linearLayout_bbps.setVisibility(View.VISIBLE);
            linear_layout.setVisibility(View.VISIBLE);
        } else {
            linearLayout_bbps.setVisibility(View.GONE);
            linear_layout.setVisibility(View.VISIBLE);
        }
        // This runs after the account opening flag block, so it decides the NRI button's final
        // state. For example, with IsAcopenActive "1" and IsNRIAccOpen "0", the button ends up
        // hidden.
        if (nriFlag.trim().equals("1")) {
            mBtnAcOpenNRI.setVisibility(View.VISIBLE);
        } else {
            mBtnAcOpenNRI.setVisibility(View.GONE);

        }
        urlSenderCheck = ip + "/imps/isRegisteredImps/";

        // A key of "0" hides immediate transfer; the button_imdt handler still has a branch for
        // "0".
        if (impskey.matches("0")) {
            mBtnImmidiate.setVisibility(View.GONE);
        }
        // getKey2 may return null, or a row without "isportal", and either throws here. The catch
        // then sets key to null, which makes the show-QR button run CreateKey.
        try {
            key = db.getKey2();
            key2 = key.get("enc_key");
            isportal= key.get("isportal");
            if (isportal.equals("0")) {
                mBtnTopUp.setVisibility(View.GONE);

            }
            String productName = key.get("ProductName");
            if(productName!=null){
                txtCoopaisa.setText(productName);
            }
        }
        catch (Exception e) {
            key = null;
            ErrorReporting.reportError(e,getClass().getName(),regUser);

        }
        // Alternate the background colour of the visible rows
        int count = ll_contents.getChildCount();
        // Example: children visible, gone, visible get grey, nothing, white, because isgrey flips
        // only on visible rows. Visibility must be settled before this pass.
        boolean isgrey = true;
        for (int i = 0; i < count; i++) {
            View grid = ll_contents.getChildAt(i);
            if (grid.getVisibility() == View.VISIBLE) {
                if (isgrey) {
                    grid.setBackgroundColor(getResources().getColor(R.color.grey_bg));
                } else {
                    grid.setBackgroundColor(getResources().getColor(R.color.white));
                }
                isgrey = !isgrey;
            }
        }

        notificationCountTv = findViewById(R.id.count);
        notificationCountTv.setOnClickListener(this);
        iv_logout = findViewById(R.id.iv_logout);
        iv_notification = findViewById(R.id.iv_notification);
        iv_scanner = findViewById(R.id.iv_scanner);

        iv_logout.setOnClickListener(this);
        iv_notification.setOnClickListener(this);
        iv_scanner.setOnClickListener(this);
        menuTop = findViewById(R.id.menuTop);
        button_scan_pay = findViewById(R.id.button_scan_pay);
        button_scan_pay.setOnClickListener(this);
        menuTop.setOnClickListener(this);
        historyLabelNew = findViewById(R.id.historyLabelNew);

        historyLabelNew.setOnClickListener(this);
        moreLabelNew = findViewById(R.id.moreLabelNew);
        moreLabelNew.setOnClickListener(this);
        // The scanner icon follows the copaisa flag. The NBFC check below can still hide it, and
        // the label line at the end copies its final state.
        if (copaisaFlag.equals("1")) {
            iv_scanner.setVisibility(View.VISIBLE);
        } else {
            iv_scanner.setVisibility(View.GONE);
        }
        btnaddbiller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomePageGridActivity.this, BBPS_Tabview_activity.class);
                startActivity(i);
            }
        });
        // An NBFC flag of "1" overrides earlier choices and hides the scanner, demand processing,
        // PCA and scbItems sections.
        if(isNbfcActive.equals("1")) {
            iv_scanner.setVisibility(View.GONE);
            findViewById(R.id.demandProcessingLyt).setVisibility(View.GONE);
            findViewById(R.id.pcaLyt).setVisibility(View.GONE);
            findViewById(R.id.scbItemsLyt).setVisibility(View.GONE);
        }
        // The scanner's label shows with the scanner
        findViewById(R.id.scannerLabel).setVisibility(iv_scanner.getVisibility());
    }
    /**
     * Stops the banner loop when the activity goes away. Otherwise the handler would keep a posted
     * runnable that refers to the destroyed pager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the references to the preference helpers; code that runs after destruction must
        // not use sh or shExtras.
        sh= null;
        shExtras= null;
        if (handler != null) {
            // Removes the pending scroll tick and resume so the self-re-posting runnable stops
            // with the activity. The handler is null when there were fewer than two banners.
            handler.removeCallbacksAndMessages(null);
        }
    }
    /**
     * Pauses auto-scroll even on the last page, and does not wrap. With 3 pages and page 2
     * showing, the tap only starts the 5 s pause.
     */
    public void onNextClick(View v) {
        int currentItem = mViewPager.getCurrentItem();
        pauseAutoScroll();
        // getCount comes from the adapter, which was built from banners, so it is normally the
        // same as banners.size().
        if (currentItem < mAdapter.getCount() - 1) {
            mViewPager.setCurrentItem(currentItem + 1, true);
        }
    }

    /**
     * Same as onNextClick but backwards: page 0 stays where it is, while the pause still starts.
     */
    public void onPreviousClick(View v) {
        int currentItem = mViewPager.getCurrentItem();
        pauseAutoScroll();
        if (currentItem > 0) {
            mViewPager.setCurrentItem(currentItem - 1, true);
        }
    }
    /**
     * Pausing cancels the pending tick and any earlier pause's resume, and posts a one-off runnable
     * that clears the pause flag and restarts the loop after PAUSE_SCROLL_DURATION (5000 ms). It
     * dereferences handler, which exists only when there are two or more banners.
     */
    private void pauseAutoScroll() {
        isAutoScrollPaused = true;
        handler.removeCallbacksAndMessages(null); // Stop the current scroll
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isAutoScrollPaused = false;
                // post runs the scroll runnable straight away, so resuming advances one page at
                // once and then returns to the 4 s rhythm.
                handler.post(runnable); // Resume scrolling after the pause duration
            }
        }, PAUSE_SCROLL_DURATION);
    }
    /**
     * Touches reach the views only when helperFn.LogOut() does not return 1; when it returns 1,
     * every touch is swallowed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (helperFn.LogOut() == 1) {
            return false;
        }

        return super.dispatchTouchEvent(event);
    }
    /**
     * finishAndRemoveTask closes this activity and also removes its task from the recent-apps
     * list.
     */
    public void Quit() {

        finishAndRemoveTask();
    }

    /**
     * Runs after onCreate and on every return to this screen, so the onboarded flag and the badge
     * reflect changes made in other activities.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isCustomerOnboarded = new SecuredSharedPreference(HomePageGridActivity.this,"impskey",MODE_PRIVATE).getSecuredBoolean("isOnboarded", false);
        // When the list is null or empty, the badge keeps its earlier text and visibility; it is
        // hidden only when the count is zero or less.
        if(db.getNotifications()!=null && !db.getNotifications().isEmpty()) {
            notifCount  = db.getNotifications().size();
            notificationCountTv.setText(String.valueOf(notifCount));
            notificationCountTv.setVisibility(notifCount <=0? View.GONE: View.VISIBLE);
        }
    }

    /**
     * Back does not leave directly; it asks for confirmation. The logout icon also routes here.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(HomePageGridActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_quit_popup);
        dialog.setCancelable(false);
        Button btnYes = dialog.findViewById(R.id.btn_yes);
        Button btnno = dialog.findViewById(R.id.btn_no);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
                // System.exit(0) ends the whole process after finish, not just this activity.
                System.exit(0);
            }
        });
        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Each case matches a view id. Ids listed without a break between them share one action.
     */
    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            // The badge count and the bell icon both open the notification list.
            case R.id.count:
            case R.id.iv_notification:
                Intent notIntent = new Intent(HomePageGridActivity.this, NotificationDisplayActivity.class);
                startActivity(notIntent);
                break;
            case R.id.iv_logout:
                onBackPressed();
                break;
            case R.id.iv_scanner:
                Intent scan = new Intent(HomePageGridActivity.this, CameraTestActivity.class);
                startActivity(scan);

                break;
            case R.id.button_show:
                // qrType "1" and any value other than "2" behave the same: if key is null,
                // CreateKey runs when online, and a successful reply opens AddActivity; otherwise
                // AddActivity opens at once.
                if (qrType.equals("1")) {
                    if (key == null) {
                        if (cd.isConnectingToInternet()) {

                            new CreateKey().execute(urlEnKey, appKey, mUUID);
                        } else {
                            Toast.makeText(HomePageGridActivity.this, R.string.you_are_offline, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        i = new Intent(HomePageGridActivity.this, AddActivity.class);
                        startActivity(i);

                    }
                } else if (qrType.equals("2")) {
                    if (isCustomerOnboarded) {
                        if(!TextUtils.isEmpty(vpa)) {
                            i = new Intent(HomePageGridActivity.this, AddActivity.class);
                            startActivity(i);
                        }else {
                            Toast.makeText(this, R.string.qr_activation_msg, Toast.LENGTH_LONG).show();
                        }
                    }else {
                        // When not onboarded, the onboarding reply opens the default account
                        // dialog; it does not open the QR screen.
                        onBoardingButtonType = "2";
                        new QRCustomerOnBoarding().execute(urlOnboarding, appKey, mUUID);
                    }
                } else {
                    if (key == null) {
                        if (cd.isConnectingToInternet()) {

                            new CreateKey().execute(urlEnKey, appKey, mUUID);
                        } else {
                            Toast.makeText(HomePageGridActivity.this, R.string.you_are_offline, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        i = new Intent(HomePageGridActivity.this, AddActivity.class);
                        startActivity(i);

                    }
                }
                break;
            // animateFAB starts OthersActivity, so this case and the other side-menu cases launch
            // that activity and then their own target.
            case R.id.privacypolicy:
                animateFAB();
                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://bank.example:7010/privacyPolicy/"));
                startActivity(intent);
                break;
            case R.id.complaints:
                animateFAB();
                i = new Intent(HomePageGridActivity.this, ComplaintHomeActivity.class);
                startActivity(i);
                break;
            case R.id.my_activity:
                animateFAB();
                i = new Intent(HomePageGridActivity.this, RecentActivity.class);
                startActivity(i);
                break;
            case R.id.news:
                animateFAB();
                i = new Intent(HomePageGridActivity.this, news_headingsActivity.class);
                startActivity(i);
                break;
            case R.id.settings:
                animateFAB();
                i = new Intent(HomePageGridActivity.this, Setngs_HomeActivity.class);
                startActivity(i);
                break;
            // Both locator buttons open the same tabbed screen; the "flag" extra picks "atm" or
            // "branch".
            case R.id.atmLocatorButton:
                i = new Intent(HomePageGridActivity.this, LocatorTabbedActivity.class);
                i.putExtra("flag", "atm");
                startActivity(i);
                break;
            case R.id.branchLocatorButton:
                i = new Intent(HomePageGridActivity.this, LocatorTabbedActivity.class);
                i.putExtra("flag", "branch");
                startActivity(i);
                break;
            case R.id.atmblocking:
                animateFAB();
                atmOperationsDialog();

                break;
            // Contact and About play the close animations directly instead of calling animateFAB,
            // so they do not start OthersActivity.
            case R.id.contact:
                fab.startAnimation(rotate_backward);
                parent.startAnimation(fab_close);
                i = new Intent(HomePageGridActivity.this, Contact_home.class);
                startActivity(i);
                break;


            case R.id.about:
                fab.startAnimation(rotate_backward);
                parent.startAnimation(fab_close);
                i = new Intent(HomePageGridActivity.this, About_home.class);
                startActivity(i);
                break;
            case R.id.button_psbk:
                Intent PassbookIntent = new Intent(HomePageGridActivity.this, Pasbk_AllacountsActivity.class);
                startActivity(PassbookIntent);
                break;
            case R.id.button_mini_stmnt:

                Intent intent1 = new Intent(HomePageGridActivity.this, Pasbk_trnscnFromToActivity.class);
                startActivity(intent1);
                break;

            // With qrType "2" the scanner opens only for an onboarded user with a vpa. Otherwise
            // it shows the activation message or starts onboarding with code "1".
            case R.id.button_pay:

                if (qrType.equals("1")) {
                    startActivity(new Intent(HomePageGridActivity.this, CameraTestActivity.class));
                } else if (qrType.equals("2")) {
                    if (isCustomerOnboarded) {
                        if(!TextUtils.isEmpty(vpa)) {
                            i = new Intent(HomePageGridActivity.this, CameraTestActivity.class);
                            startActivity(i);
                        }else {
                            Toast.makeText(this, R.string.qr_activation_msg, Toast.LENGTH_LONG).show();
                        }
                    }else {
                        onBoardingButtonType = "1";
                        new QRCustomerOnBoarding().execute(urlOnboarding, appKey, mUUID);
                    }
                } else {
                    startActivity(new Intent(HomePageGridActivity.this, CameraTestActivity.class));
                }

                break;
            case R.id.button_pps:

                showPopup(v);
                break;
            case R.id.button_scan_pay:
                showScanPopup(v);
                break;
            // Opens the default account picker as a cancelable dialog (bit 2) for an onboarded
            // user with a vpa. Without onboarding, it onboards with code "4".
            case R.id.btDefaultAcc:
                if (isCustomerOnboarded) {
                    if(!TextUtils.isEmpty(vpa)) {
                        defaultDialogBit = 2;
                        defaultAccountDialog();
                    }else {
                        Toast.makeText(this, R.string.qr_activation_msg, Toast.LENGTH_LONG).show();
                    }
                }else {
                    onBoardingButtonType = "4";
                    new QRCustomerOnBoarding().execute(urlOnboarding, appKey, mUUID);
                }
                break;
            case R.id.btnprepaid:
                i = new Intent(HomePageGridActivity.this, RechargeActivity.class);
                startActivity(i);
                break;
            case R.id.buttonprepaid:
                i = new Intent(HomePageGridActivity.this, RechargeActivity.class);
                startActivity(i);
                break;
            case R.id.buttonpostpaid:
                i = new Intent(HomePageGridActivity.this, PostpaidActivity.class);
                startActivity(i);
                break;
            case R.id.buttondatacard:
                i = new Intent(HomePageGridActivity.this, DatacardActivity.class);
                startActivity(i);
                break;
            case R.id.buttonlandline:
                i = new Intent(HomePageGridActivity.this, Land_lineActivity.class);
                startActivity(i);
                break;
            case R.id.buttonelectricity:
                i = new Intent(HomePageGridActivity.this, KSEBActivity.class);
                startActivity(i);
                break;
            case R.id.buttondth:
                i = new Intent(HomePageGridActivity.this, DthActivity.class);
                startActivity(i);
                break;
            case R.id.button_topup:
                i = new Intent(HomePageGridActivity.this, TopUp_Down.class);
                startActivity(i);
                break;
            case R.id.button_cancel_mid:
                i = new Intent(this, IMPSCancelMMIDActivity.class);
                startActivity(i);
                break;
            // Routing by impskey: "0" runs the sender check with mode "NEFT"; "3" and "4" open
            // NEFTActivity in IMPS mode; "5" opens MaximusActivity; any other value asks for a
            // debit account first. A null MAC id stops the "0" and fallback paths with a Wi-Fi
            // message.
            case R.id.button_imdt:

                String mac_id = helperIMPS.getMacID();//send macid to server

                // matches is a whole-string regex match; for these plain digits it acts like
                // equals.
                if (impskey.matches("0")) {
                    if (mac_id != null) {
                        new IsSenderRegistered().execute(urlSenderCheck, mac_id, appKey, "NEFT");
                    } else {
                        Toast.makeText(this, R.string.please_enable_your_wifi_and_try_again, Toast.LENGTH_SHORT).show();
                    }
                } else if (impskey.matches("3")) {
                    Intent i3 = new Intent(HomePageGridActivity.this, NEFTActivity.class);
                    i3.putExtra("isIMPS", true);
                    i3.putExtra("mode", "IMPS");
                    startActivity(i3);
                } else  if (impskey.matches("4")) {
                    Intent i3 = new Intent(HomePageGridActivity.this, NEFTActivity.class);
                    i3.putExtra("isIMPS", true);
                    i3.putExtra("mode", "IMPS");
                    startActivity(i3);
                }else  if (impskey.matches("5")) {
                    Intent i3 = new Intent(HomePageGridActivity.this, MaximusActivity.class);
                    i3.putExtra("isIMPS", true);
                    i3.putExtra("mode", "IMPS");
                    startActivity(i3);
                } else {
                    // The account picker runs the sender check in IMPS mode with the chosen
                    // account, which sends AcNo as a fifth argument.
                    if (mac_id != null) {
                        showDialogForSbSelection();
                    } else {
                        Toast.makeText(this, R.string.please_enable_your_wifi_and_try_again, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.historyLabelNew:
            case R.id.button_history:
                i = new Intent(HomePageGridActivity.this, TransactionHistoryActivity.class);
                startActivity(i);
                break;
            // neftkey "1" or "2" opens NEFTActivity directly; any other value first asks the
            // server whether the sender is registered. A null MAC id blocks both paths.
            case R.id.button_eft:
                mac_id = helperIMPS.getMacID();//send macid to server

                if (mac_id != null) {
                    if (neftkey.matches("1")) {
                        Intent i3 = new Intent(HomePageGridActivity.this, NEFTActivity.class);
                        i3.putExtra("isIMPS", false);
                        i3.putExtra("mode", "NEFT");
                        startActivity(i3);
                    } else if (neftkey.matches("2")) {
                        Intent i3 = new Intent(HomePageGridActivity.this, NEFTActivity.class);
                        i3.putExtra("isIMPS", false);
                        i3.putExtra("mode", "NEFT");
                        startActivity(i3);
                    } else {
                        new IsSenderRegistered().execute(urlSenderCheck, mac_id, appKey, "NEFT");
                    }

                } else {
                    Toast.makeText(this, R.string.please_enable_your_wifi_and_try_again, Toast.LENGTH_SHORT).show();
                }

                break;
            // Payment by MID opens directly, except with qrType "2", where it needs onboarding and
            // a vpa; onboarding uses code "4".
            case R.id.button_ceft:
                if (qrType.equals("1")) {
                    Intent i4 = new Intent(HomePageGridActivity.this, PaymentMid.class);
                    startActivity(i4);
                } else if (qrType.equals("2")) {
                    if (isCustomerOnboarded) {
                        if(!TextUtils.isEmpty(vpa)) {
                            Intent i4 = new Intent(HomePageGridActivity.this, PaymentMid.class);
                            startActivity(i4);
                        }else
                            Toast.makeText(this, R.string.qr_activation_msg, Toast.LENGTH_LONG).show();
                    }else {
                        onBoardingButtonType = "4";
                        new QRCustomerOnBoarding().execute(urlOnboarding, appKey, mUUID);
                    }
                } else {
                        Intent i4 = new Intent(HomePageGridActivity.this, PaymentMid.class);
                        startActivity(i4);
                }
                break;
            // The favourites list is fetched from the server and needs a connection check, except
            // in the qrType "2" path. That path needs onboarding and a vpa and does no
            // connectivity check.
            case R.id.button_favourate:
                if (qrType.equals("1")) {
                    if (cd.isConnectingToInternet()) {
                        new getBeneficiaryDetails().execute(urlbenef,helperIMPS.getMacID(),appKey);
                    } else {
                        Toast.makeText(this, R.string.please_check_your_connection_and_try_again, Toast.LENGTH_SHORT).show();
                    }
                } else if (qrType.equals("2")) {
                    if (isCustomerOnboarded) {
                        if(!TextUtils.isEmpty(vpa)) {
                            new getBeneficiaryDetails().execute(urlbenef,helperIMPS.getMacID(),appKey);
                        }else {
                            Toast.makeText(this, R.string.qr_activation_msg, Toast.LENGTH_LONG).show();
                        }
                    }else {
                        onBoardingButtonType = "3";
                        new QRCustomerOnBoarding().execute(urlOnboarding, appKey, mUUID);
                    }
                } else {
                    if (cd.isConnectingToInternet()) {
                        new getBeneficiaryDetails().execute(urlbenef,helperIMPS.getMacID(),appKey);
                    } else {
                        Toast.makeText(this, R.string.please_check_your_connection_and_try_again, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // The floating button, the top menu icon and the "more" label all call animateFAB,
            // which opens OthersActivity.
            case R.id.floatingActionButton:
            case R.id.menuTop:
            case R.id.moreLabelNew:
                animateFAB();
                break;

            case R.id.button_Deposit:
                i = new Intent(HomePageGridActivity.this, DepositHomeActivity.class);
                i.putExtra("IsCustomer", true);
                startActivity(i);
                break;
            case R.id.button_myrequests:
                if (cd.isConnectingToInternet()) {
                    i = new Intent(HomePageGridActivity.this, Ac_OpenMyRequestsActivity.class);
                    startActivity(i);
                } else {
                    Toast.makeText(this, R.string.please_check_your_connection_and_try_again, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.button_requestChequeBook:
                i = new Intent(HomePageGridActivity.this, RequestChequeBookActivity.class);
                startActivity(i);
                break;

            // PCAAccStatus is reread here rather than taken from onCreate, so a status changed by
            // another screen is seen on this tap.
            case R.id.button_PCA_monthly_statement:
                PCAAccStatus = new SecuredSharedPreference(HomePageGridActivity.this,"PCADetails",MODE_PRIVATE).getSecuredString("PCAAccStatus", "");
                // "1" means under processing, "2" on hold, and "3" fetches a statement. Any other
                // value, including the empty default, opens PCA account opening.
                switch (PCAAccStatus)
                {
                    case "1" :
                        Toast.makeText(this,R.string.request_already_submitted_under_processing,Toast.LENGTH_SHORT).show();
                        break;
                    case "2" :
                        Toast.makeText(this,R.string.request_is_in_hold_status,Toast.LENGTH_SHORT).show();
                        break;
                    case "3" :
                        Calendar calendar = Calendar.getInstance();
                        int yearInt = calendar.get(Calendar.YEAR);
                        String year = String.valueOf(yearInt);
                        // Calendar.MONTH counts from 0, so 1 is added. In March MONTH is 2 and the
                        // request sends "3"; the year is the current calendar year.
                        int monthInt = calendar.get(Calendar.MONTH) + 1;
                        String month = String.valueOf(monthInt);
                        new PCAStatement().execute(UrlPCAStatement,helperIMPS.getMacID(),appKey,year,month);
                        break;
                    // The default branch also covers an empty status, so a user with no PCA record
                    // lands on account opening.
                    default:i = new Intent(HomePageGridActivity.this, PCAAccountOpeningActivity.class);
                        startActivity(i);
                        break;

                }

                break;
            case R.id.button_Dnmdprocs:
                Log.e("hdgfhdsg", "jhdf");
                Intent demandRecoveryActivity = new Intent(HomePageGridActivity.this, DemandRecoveryActivityTest.class);
                startActivity(demandRecoveryActivity);



                break;
            // All three deposit buttons open OpenFixedDeposit; the "deposit_type" extra is "RD",
            // "FD" or "CC".
            case R.id.button_recurring_deposit:
                i = new Intent(HomePageGridActivity.this, OpenFixedDeposit.class);
                i.putExtra("deposit_type","RD");
                startActivity(i);
                break;

            case R.id.button_fixed_deposit:
                i = new Intent(HomePageGridActivity.this, OpenFixedDeposit.class);
                i.putExtra("deposit_type","FD");
                startActivity(i);
                break;

            case R.id.button_cumulative_deposit:
                i = new Intent(HomePageGridActivity.this, OpenFixedDeposit.class);
                i.putExtra("deposit_type","CC");
                startActivity(i);
                break;

            case R.id.button_ac_Loan:
                i = new Intent(HomePageGridActivity.this, LoanHomeActivity.class);
                i.putExtra("IsCustomer", true);
                startActivity(i);
                break;

            // The NRI request is built as a JSON object with product type 4 and scheme "NRI", then
            // passed as a string extra.
            case R.id.button_ac_NRI:
                JSONObject json = new JSONObject();
                try {
                    json.put("appKey", appKey);
                    json.put("ProductType", 4);
                    json.put("ProductScheme", "NRI");
                    json.put("macID", helperIMPS.getMacID());

                    i = new Intent(HomePageGridActivity.this, Ac_openNRIAddressActivity.class);
                    i.putExtra("Acopenobj", json.toString());
                    startActivity(i);
                } catch (JSONException e) {
                    ErrorReporting.reportError(e,getClass().getName(),regUser);

                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * Shows the options dialog with two rows; each opens PPS_RequestActivity with "type" set to
     * "Request" or "status", then closes the dialog.
     */
    public void showPopup(View v) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_pps_options);
        dialog.show();

        LinearLayout layoutReqest = dialog.findViewById(R.id.layoutReqest);
        LinearLayout layoutStatus = dialog.findViewById(R.id.layoutStatus);

        // The dialog is already showing, so the listeners are attached to views that are on
        // screen.
        layoutReqest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HomePageGridActivity.this, PPS_RequestActivity.class);
                i.putExtra("type", "Request");
                context.startActivity(i);
                dialog.dismiss();
            }
        });

        layoutStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HomePageGridActivity.this, PPS_RequestActivity.class);
                i.putExtra("type", "status");
                context.startActivity(i);
                dialog.dismiss();

            }
        });
    }

    /**
     * Reuses the PPS options layout, hides its PPS section and shows the transfer section. The
     * third row reads "Favourites" for qrType "1" and "Default Account" otherwise.
     */
    public void showScanPopup(View v) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_pps_options);
        dialog.show();

        LinearLayout ll_pps = dialog.findViewById(R.id.ll_pps);
        LinearLayout layoutScan = dialog.findViewById(R.id.ll_transfer);
        LinearLayout ll_scan = dialog.findViewById(R.id.ll_scan);
        LinearLayout ll_show = dialog.findViewById(R.id.ll_show);
        LinearLayout ll_default = dialog.findViewById(R.id.ll_default);
        TextView def_fav_text = dialog.findViewById(R.id.def_fav_text);
        if (qrType.equals("1")){
            def_fav_text.setText("Favourites");
        }else {
            def_fav_text.setText("Default Account");
        }
        // The width is set after show by copying the window attributes, so the popup spans the
        // screen width.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        // The PPS rows are hidden here because this popup serves only scanning, showing the QR
        // code and the default account or favourites.
        ll_pps.setVisibility(View.GONE);
        layoutScan.setVisibility(View.VISIBLE);

        ll_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCustomerOnboarded) {
                    if(!TextUtils.isEmpty(vpa)) {
                        Intent i = new Intent(HomePageGridActivity.this, CameraTestActivity.class);
                        startActivity(i);
                    }else {
                        Toast.makeText(HomePageGridActivity.this, R.string.qr_activation_msg, Toast.LENGTH_LONG).show();
                    }
                }else {
                    onBoardingButtonType = "1";
                    new QRCustomerOnBoarding().execute(urlOnboarding, appKey, mUUID);
                }
                dialog.dismiss();
            }
        });
        ll_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCustomerOnboarded) {
                    if(!TextUtils.isEmpty(vpa)) {
                        Intent i = new Intent(HomePageGridActivity.this, AddActivity.class);
                        startActivity(i);
                    }else {
                        Toast.makeText(HomePageGridActivity.this, R.string.qr_activation_msg, Toast.LENGTH_LONG).show();
                    }
                }else {
                    onBoardingButtonType = "2";
                    new QRCustomerOnBoarding().execute(urlOnboarding, appKey, mUUID);
                }
                dialog.dismiss();
            }
        });
        // qrType "1" fetches beneficiaries and leaves the popup open. "2" opens the default
        // account dialog, closing the popup only in that case, or starts onboarding. Any other
        // qrType does nothing.
        ll_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (qrType.equals("1")) {
                if (cd.isConnectingToInternet()) {
                    new getBeneficiaryDetails().execute(urlbenef,helperIMPS.getMacID(),appKey);
                } else {
                    Toast.makeText(HomePageGridActivity.this, R.string.please_check_your_connection_and_try_again, Toast.LENGTH_SHORT).show();
                }
            } else if (qrType.equals("2")) {
                    if (isCustomerOnboarded) {
                        if(!TextUtils.isEmpty(vpa)) {
                            defaultDialogBit = 2;
                            dialog.dismiss();
                            defaultAccountDialog();
                        }else {
                            Toast.makeText(HomePageGridActivity.this, R.string.qr_activation_msg, Toast.LENGTH_LONG).show();
                        }
                    }else {
                        onBoardingButtonType = "4";
                        new QRCustomerOnBoarding().execute(urlOnboarding, appKey, mUUID);
                    }
            }
        }
});
    }
    /**
     * Asks the server whether the device is registered for NEFT or IMPS, and sends the user either
     * to the transfer screen or to sender registration. Arguments in order: url, MAC id, app key,
     * mode, and an optional account number.
     */
    public class IsSenderRegistered extends AsyncTask<String, Void, String> {

        private ProgressDialog Dialog = new ProgressDialog(HomePageGridActivity.this,R.style.CustomDialog);


        @Override
        protected String doInBackground(String... arg0) {
            APIRequests jParser = new APIRequests(context);
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("mac_id", arg0[1]));
            parameters.add(new BasicNameValuePair("appKey", arg0[2]));
            parameters.add(new BasicNameValuePair("mode", arg0[3]));
            // The NEFT checks are started without an account number
            if (arg0.length > 4) {
                parameters.add(new BasicNameValuePair("AcNo", arg0[4]));
            }

            return jParser.postRequest(arg0[0], parameters);

        }

        /**
         * status starts as "failed", so a JSON reply without a usable status ends in the unknown
         * error toast.
         */
        @Override
        protected void onPostExecute(String result) {
            Log.e("respo",result);

            try {

                // If parsing stops after status is read but before mode, status keeps that value.
                // For example, {"status":"401"} has no "mode", so getString("mode") throws, and
                // the catch sees "401" and sends the user to mPIN registration.
                String status = "failed", mode = "";
                if (result.startsWith("{") || result.startsWith("[")){
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        status = jsonObject.getString("status");
                        mode = jsonObject.getString("mode");

                    } catch (JSONException e) {
                        if (status.matches("403") || status.matches("401")) {
                            Toast.makeText(HomePageGridActivity.this, R.string.token_authentication_failed, Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(HomePageGridActivity.this,Reg_mPinActivity.class);
                            startActivity(i);
                            finish();
                        }
                        e.printStackTrace();

                    }
                }else {
                    // A reply that is not JSON is turned into a message by helpersfn.respMessage
                    // and shown; status stays "failed".
                    String message = helpersfn.respMessage(result);
                    Toast.makeText(HomePageGridActivity.this,message,Toast.LENGTH_SHORT).show();
                }

                // The progress dialog is dismissed only here, so an exception before this point
                // leaves it showing.
                Dialog.dismiss();

                // Only "true" or "false", in any case, lead to a screen. The mode returned by the
                // server, not the one sent, picks NEFT or IMPS.
                if (status.equalsIgnoreCase("True")) {

                    if (mode.equalsIgnoreCase("NEFT")){
                        Intent i3 = new Intent(HomePageGridActivity.this, NEFTActivity.class);
                        i3.putExtra("mode", "NEFT");
                        startActivity(i3);
                    } else {
                        // impskey "1" uses the older IMPS screens; any other key uses the new
                        // screens, which get the chosen sender account.
                        if (impskey.matches("1")) {
                            Intent i3 = new Intent(HomePageGridActivity.this, IMPSActivity.class);
                            i3.putExtra("mode", "IMPS");
                            startActivity(i3);
                        } else {
                            Intent i3 = new Intent(HomePageGridActivity.this, IMPSNEWActivity.class);
                            i3.putExtra("senderAcNo",senderRegAccNo);
                            startActivity(i3);
                        }
                    }
                }
                else if (status.equalsIgnoreCase("false")) {
                    // A sender who is not registered goes to the registration screen for the same
                    // mode.
                    if (mode.equalsIgnoreCase("NEFT")){
                        Intent i3 = new Intent(HomePageGridActivity.this, NEFTSndrRegtnActivity.class);
                        i3.putExtra("mode", "NEFT");
                        startActivity(i3);
                    } else {
                        if (impskey.matches("1")) {
                            Intent i3 = new Intent(HomePageGridActivity.this, IMPSSndrRegtnActivity.class);
                            i3.putExtra("mode", "IMPS");
                            startActivity(i3);
                        } else {
                            Intent i3 = new Intent(HomePageGridActivity.this, IMPSNEWSndrRegtnActivity.class);
                            i3.putExtra("senderAcNo",senderRegAccNo);
                            startActivity(i3);
                        }
                    }
                }else{
                    // Any other status, including "failed" and "403" or "401" when mode was
                    // present, ends with this toast.
                    Toast.makeText(HomePageGridActivity.this, R.string.unknown_error,Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error details", e.getMessage());
            }
        }

        @Override
        protected void onPreExecute() {
            Dialog.setMessage(getString(R.string.sender_verification));
            Dialog.setCancelable(false);
            Dialog.show();

            super.onPreExecute();
        }

    }

    /**
     * Fetches encryption key rows for the device and stores each one in the database, then opens
     * AddActivity. Arguments: url, app key, device UUID.
     */
    private class CreateKey extends AsyncTask<String, String, String> {
        private ProgressDialog prgDialog = new ProgressDialog(HomePageGridActivity.this,R.style.CustomDialog);


        @Override
        protected String doInBackground(String... params) {
            JsonParser jsonParser = new JsonParser(HomePageGridActivity.this);
            return jsonParser.createKey(params);
        }

        /**
         * A null reply means JsonParser returned nothing and produces the contact-administrator
         * toast. A reply that is not valid JSON throws and finishes this activity.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                try {
                    JSONObject jsonobj = new JSONObject(s);
                    // "data" must be a string holding a JSON object; if it is missing or not
                    // parseable, the catch finishes the activity.
                    data2 = jsonobj.getString("data");
                    data = new JSONObject(data2);
                    String status = jsonobj.getString("status");
                    prgDialog.dismiss();

                    // Case-sensitive: only "true", after trimming, inserts keys. Any other status
                    // just closes the progress dialog and nothing more.
                    if (status.trim().matches("true")) {
                        MobNo = jsonobj.getString("mobno");
                        Name = jsonobj.getString("name");
                        key_data = jsonobj.getString("key_data");
                        JSONArray keyRows = new JSONArray(key_data);
                        isportal = jsonobj.getString("isportal");
                        // Each row's "fields" object gives one database insert. A missing field
                        // stops the loop in the catch, after earlier rows were already inserted.
                        for (i = 0; i < keyRows.length(); i++) {
                            keyRow = keyRows.getJSONObject(i);
                            keyFields = keyRow.getJSONObject("fields");
                            acno = keyFields.getString("acno");
                            isportal = keyFields.getString("isportal");
                            mid = keyFields.getString("mid");
                            enckey = keyFields.getString("seckey");
                            productName = keyFields.getString("ProductName");
                                db.insertkey(mUUID, enckey, mid, MobNo, Name, isportal, acno, productName);
                        }
                        // The key field is not updated here; it is loaded from the database only
                        // in onCreate.
                        Intent i = new Intent(HomePageGridActivity.this, AddActivity.class);
                        startActivity(i);
                    }
                } catch (final Exception e) {
                    ErrorReporting.reportError(e,getClass().getName(),regUser);

                    e.printStackTrace();
                    Log.d("Exception from splash", e.getMessage());
                    finish();
                }
            } else {
                // The progress dialog is closed on every path except an exception thrown before
                // the dismiss inside the try.
                prgDialog.dismiss();

                Toast.makeText(HomePageGridActivity.this, R.string.please_contact_administrator, Toast.LENGTH_LONG).show();

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prgDialog.setMessage(HomePageGridActivity.this.getString(R.string.loading));
            prgDialog.setCancelable(false);
            prgDialog.show();

        }
    }

    /**
     * Registers the customer for QR services. It sends the device UUID as mac_id and, on success,
     * stores the onboarded state and opens the default account picker.
     */
    private class QRCustomerOnBoarding extends AsyncTask<String, Void, String>

    {
        private ProgressDialog Dialog = new ProgressDialog(HomePageGridActivity.this, R.style.CustomDialog);

        @Override
        protected void onPreExecute() {
            Dialog.setMessage("Please wait");
            Dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {

            APIRequests jParser = new APIRequests(context);
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            Log.e("QRCustomerOnBoarding", "'" + arg0[0] + "'" + arg0[1] + "'" + arg0[2]);
            // The first argument is the URL; the parameter names here are "app_key" and "mac_id",
            // unlike the "appKey" used by other tasks.
            parameters.add(new BasicNameValuePair("app_key", arg0[1]));
            parameters.add(new BasicNameValuePair("mac_id", arg0[2]));
            return jParser.postRequest(arg0[0], parameters);

        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("Onboarding api", "'" + result);
            String status = "failed";
            // A reply that is not JSON skips parsing and shows the unknown error toast; the
            // progress dialog is still dismissed at the end.
            if (result.startsWith("{") || result.startsWith("[")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("true")) {
                        // "result" is a JSON string nested inside the reply and needs a second
                        // parse; only its "code" "200" counts as success.
                        String resultObject = jsonObject.getString("result");
                        JSONObject resultJsonObj = new JSONObject(resultObject);
                        if (resultJsonObj.getString("code").equalsIgnoreCase("200")) {
                            userId = resultJsonObj.getString("userid");
                            SecuredSharedPreference sh = new SecuredSharedPreference(HomePageGridActivity.this, "impskey", MODE_PRIVATE);
                            sh.putSecuredBoolean("isOnboarded",true);
                            sh.putSecuredString("userId", userId);
                            isCustomerOnboarded = true;
                            // Bit 1 makes the picker non-cancelable, so a newly onboarded user
                            // must choose a default account.
                            defaultDialogBit = 1;
                            defaultAccountDialog();
                        } else {
                            Toast.makeText(HomePageGridActivity.this,"Unable to register details",Toast.LENGTH_SHORT).show();
                        }

                    } else if (status.matches("403") || status.matches("401")) {
                        Toast.makeText(HomePageGridActivity.this, R.string.token_authentication_failed, Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(HomePageGridActivity.this,Reg_mPinActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(HomePageGridActivity.this, R.string.please_contact_administrator, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    ErrorReporting.reportError(e,getClass().getName(),regUser);

                    Toast.makeText(HomePageGridActivity.this, "status" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(HomePageGridActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();

            }
            Dialog.dismiss();
        }
    }

    /**
     * Builds a dialog with one radio button per account and sends the chosen account to the
     * prepaid SDK. The SDK callback in onCreate then saves the choice and tells the bank server.
     */
    private void defaultAccountDialog() {
        dialog = new Dialog(HomePageGridActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.default_account_layout);
        Button btConfirm = dialog.findViewById(R.id.dBtConfirm);
        TextView qrDefaultTitle = dialog.findViewById(R.id.popup_title);
        LinearLayout layout2 = dialog.findViewById(R.id.layout2);

        SecuredSharedPreference sh = new SecuredSharedPreference(HomePageGridActivity.this, "impskey", MODE_PRIVATE);
        // "defaultAcc" defaults to "0", which keeps the layout's title; any other stored account
        // is shown as the current default.
        String exist = sh.getSecuredString("defaultAcc", "0");
        if (!TextUtils.equals(exist, "0")) {
            qrDefaultTitle.setText("Current default is " + exist);
        }
        List<HashMap<String,String>> accountList = db.getAllAccnoWithShortNameForLoanRepayment();
        ArrayList<String> accountLabels = new ArrayList<>();
        // A fresh RadioGroup is made on each call and added to layout2, so it holds only this
        // dialog's buttons.
        rgAccountsGroup = new RadioGroup(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rgAccountsGroup.setLayoutParams(layoutParams);
        layout2.addView(rgAccountsGroup);
        // Buttons are added without ids; RadioGroup assigns each child a generated id, which is
        // why getCheckedRadioButtonId can return a usable value.
        for (HashMap<String, String> stringStringHashMap : accountList) {
           String  RBAccountNo = stringStringHashMap.get("shortName") + " - " + stringStringHashMap.get("accno");
           accountLabels.add(RBAccountNo);
            RadioButton rb = new RadioButton(this);
            rb.setText(RBAccountNo);
            rgAccountsGroup.addView(rb);
            rgAccountsGroup.setOrientation(LinearLayout.VERTICAL);
        }
        // Nothing is sent until an account is checked. The dialog closes right after initService,
        // before the SDK replies.
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedButtonId = rgAccountsGroup.getCheckedRadioButtonId();
                // -1 is RadioGroup's value when nothing is checked.
                if (selectedButtonId == -1) {
                    Toast.makeText(HomePageGridActivity.this, R.string.select_account, Toast.LENGTH_SHORT).show();
                    return;
                }
                RadioButton rdButtonName = dialog.findViewById(selectedButtonId);
               String selectString =  rdButtonName.getText().toString();
                // The label is matched back to a row by whether it contains that row's account
                // number. For example, "SB - 1001" selects the row with accno "1001".
                for (HashMap<String,String> stringStringHashMap: accountList) {
                    if(selectString.contains(stringStringHashMap.get("accno"))){
                        defaultAccount = stringStringHashMap.get("accno");
                        break;
                    }
                }
                // The SDK parameters go in this order: agent code, onboarding user id, account
                // number.
                ArrayList<String> parameters =new ArrayList<String>();
                parameters.add(agentCode);
                parameters.add(userId);
                parameters.add(defaultAccount);
                acemoneyDialog.show();
                Log.e("Dft acc params select",parameters.toString());
                cobrandPrepaidSdkkit.initService(agentCode,"defaultAccount",parameters);
                dialog.dismiss();
            }
        });
        // Only bit 1 makes the dialog non-cancelable; with bit 2 it can be dismissed with back or
        // an outside tap.
        if (defaultDialogBit == 1) {
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    /**
     * Sends the account that the SDK accepted to the bank server. Arguments: url, app key, MAC id,
     * account number.
     */
    private class ChangeDefaultAccount extends AsyncTask<String, Void, String>

    {
        private ProgressDialog Dialog = new ProgressDialog(HomePageGridActivity.this, R.style.CustomDialog);

        @Override
        protected void onPreExecute() {
            Dialog.setMessage("Please wait");
            Dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {

            APIRequests jParser = new APIRequests(context);
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            Log.e("ChangeDefaultAccount", "'" + arg0[0] + "'" + arg0[1] + "'" + arg0[2]);
            parameters.add(new BasicNameValuePair("app_key", arg0[1]));
            parameters.add(new BasicNameValuePair("mac_id", arg0[2]));
            parameters.add(new BasicNameValuePair("acno", arg0[3]));
            return jParser.postRequest(arg0[0], parameters);

        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("ChangeDefaultAcc api", "'" + result);
            String status = "failed";
            // Closes its own progress dialog and the shared dialog field before reading the reply.
            Dialog.dismiss();
            dialog.dismiss();
            if (result.startsWith("{") || result.startsWith("[")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getString("status");
                    // On success, the server's "message" is shown. "403" or "401" sends the user
                    // to mPIN registration and finishes this screen.
                    if (status.equalsIgnoreCase("true")) {
                        String message = jsonObject.getString("message");
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();

                    } else if (status.matches("403") || status.matches("401")) {
                        Toast.makeText(HomePageGridActivity.this, R.string.token_authentication_failed, Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(HomePageGridActivity.this,Reg_mPinActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(HomePageGridActivity.this, "QR Transaction account not updated. Try again later.", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    ErrorReporting.reportError(e,getClass().getName(),regUser);

                    Toast.makeText(HomePageGridActivity.this, "status" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(HomePageGridActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Fetches saved beneficiaries and passes the raw "data" string to PaymentBenefActivity.
     * Arguments: url, MAC id, app key.
     */
    public class getBeneficiaryDetails extends AsyncTask<String, Void, String> {

        private ProgressDialog Dialog = new ProgressDialog(HomePageGridActivity.this,R.style.CustomDialog);

        @Override
        protected String doInBackground(String... arg0) {

            APIRequests jParser = new APIRequests(context);
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("mac_id", arg0[1]));
            parameters.add(new BasicNameValuePair("appKey", arg0[2]));
            return jParser.postRequest(arg0[0],parameters);

        }

        /**
         * A reply that is not JSON, or one missing "status" or "data", ends in the generic retry
         * toast.
         */
        @Override
        protected void onPostExecute(String m) {
            Dialog.dismiss();
            String status,message;
            if (m.startsWith("{") || m.startsWith("["))
            {
                try {
                    JSONObject jsonObject = new JSONObject(m);
                    status = jsonObject.getString(TAG_Status);
                    // On failure, "data" holds the message to show, so both keys are needed in
                    // every reply.
                    message = (jsonObject.getString(TAG_Message));
                    if (status.equalsIgnoreCase("true"))
                    {
                        Intent intent = new Intent(HomePageGridActivity.this,PaymentBenefActivity.class);
                        intent.putExtra("beneficiaryDetails",message);
                        startActivity(intent);
                    }
                    else
                    {
                        Toast.makeText(HomePageGridActivity.this,message,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    ErrorReporting.reportError(e,getClass().getName(),regUser);

                    Toast.makeText(HomePageGridActivity.this, R.string.some_thing_went_wrong_please_try_after_some_time, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
            else
            {
                Toast.makeText(HomePageGridActivity.this,R.string.some_thing_went_wrong_please_try_after_some_time,Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            Dialog.setMessage(getString(R.string.please_wait));
            Dialog.setCancelable(false);
            Dialog.show();
            super.onPreExecute();

        }
    }

    private class  PCAStatement extends AsyncTask<String, Void, String>
     {

        private ProgressDialog Dialog = new ProgressDialog(HomePageGridActivity.this,R.style.CustomDialog);

        /**
         * Arguments: url, MAC id, app key, year, and month counted from 1. They are posted as
         * macID, appKey, year and month.
         */
        @Override
        protected String doInBackground(String... arg0) {

            APIRequests jParser = new APIRequests(context);
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("macID", arg0[1]));
            parameters.add(new BasicNameValuePair("appKey", arg0[2]));
            parameters.add(new BasicNameValuePair("year", arg0[3]));
            parameters.add(new BasicNameValuePair("month", arg0[4]));
            return jParser.postRequest(arg0[0],parameters);

        }

        @Override
        protected void onPostExecute(String m) {
            // status starts as "failed", so the 403/401 branch fires only when the server sent
            // that status.
            String status = "failed";
            if (m.startsWith("{") || m.startsWith("[")) {
                try {
                    JSONObject jsonObject = new JSONObject(m);
                    status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("true")) {
                        String statement = jsonObject.getString("data");
                        Intent intent = new Intent(HomePageGridActivity.this, MonthlyStatementActivity.class);
                        intent.putExtra("PCAStatementdata", statement);
                        startActivity(intent);
                    } else if (status.matches("403") || status.matches("401")) {
                        Toast.makeText(HomePageGridActivity.this, R.string.token_authentication_failed, Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(HomePageGridActivity.this,Reg_mPinActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(HomePageGridActivity.this, R.string.no_details_found,Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    ErrorReporting.reportError(e,getClass().getName(),regUser);

                    Toast.makeText(HomePageGridActivity.this, "status" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(HomePageGridActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();

            }
            Dialog.dismiss();
        }


        @Override

        protected void onPreExecute() {
            Dialog.setMessage(getString(R.string.getting_PCA_details));
            Dialog.show();
            super.onPreExecute();

        }
    }

    /**
     * Starts OthersActivity with the IMPS key and the NBFC flag as extras; no animation runs here.
     */
    public void animateFAB(){
        Intent intent = new Intent(HomePageGridActivity.this,OthersActivity.class);
        intent.putExtra("impsKey", impskey);
        intent.putExtra("isNbfcActive", isNbfcActive);
        startActivity(intent);
    }
    /**
     * Reads a JSON array of banners, each with "Type" and "url", from the "BannerListSp"
     * preferences. The banner section is shown only if the array has elements.
     */
    private void setUpBannersList() {
        String bannersList = new SecuredSharedPreference(this,"BannerListSp",MODE_PRIVATE).getSecuredString("banners",null);
        if (bannersList != null) {
            try {
                JSONArray jsonArray = new JSONArray(bannersList);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String Type = jsonObject.getString("Type");
                    String url = jsonObject.getString("url");
                    banners.add(new GL_BannersModel(Type,url));
                }
                // An empty but valid array hides the banner section; banners stays empty, so the
                // arrows are hidden and no handler is made.
                if (jsonArray.length() > 0) {
                    findViewById(R.id.bannerLyt).setVisibility(View.VISIBLE);
                }else {
                    findViewById(R.id.bannerLyt).setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                // A parse error or a missing key hides the banner section.
                e.printStackTrace();
                findViewById(R.id.bannerLyt).setVisibility(View.GONE);

            }
        }else {
            findViewById(R.id.bannerLyt).setVisibility(View.GONE);
        }
    }
    /**
     * Tells the user about an earlier registration and offers to deactivate it. The prompt text is
     * the layout's text followed by the holder's name.
     */
    private void deActivationDialog(){
        dialog = new Dialog(HomePageGridActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_deactivation_popup);
        dialog.setCancelable(false);
        Button btYes = dialog.findViewById(R.id.dBtn_yes);
        Button btNo = dialog.findViewById(R.id.dBtn_no);
        TextView content = dialog.findViewById(R.id.tvContent_msg);
        // accountHolderName is empty when onCreate found no name, and the message then ends
        // without a name.
        String updatedMsg= content.getText().toString()+accountHolderName;
        content.setText(updatedMsg);
        // Clearing at once means the "firsttime" flag is gone even if the user closes the app
        // without choosing.
        shExtras.clear();
        // Yes keeps the dialog open until DeactivateDevices gets a reply, which then dismisses it.
        btYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shExtras.clear();
                new DeactivateDevices().execute(deactivateUrl,helperIMPS.getMacID(),appKey);
            }
        });
        btNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shExtras.clear();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks the server to deactivate earlier registrations. Arguments: url, MAC id, app key.
     */
    public class DeactivateDevices extends AsyncTask<String, Void, String> {
        private ProgressDialog Dialog = new ProgressDialog(HomePageGridActivity.this,R.style.CustomDialog);

        @Override
        protected String doInBackground(String... arg0) {
            APIRequests jParser = new APIRequests(context);
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("macID", arg0[1]));
            parameters.add(new BasicNameValuePair("appKey", arg0[2]));
            return jParser.postRequest(arg0[0], parameters);

        }

        @Override
        protected void onPostExecute(String m) {
            super.onPostExecute(m);
            Dialog.dismiss();
            Log.e("Deactivate user - "," ~"+m);
            String status, message;
            // Whatever the status, the "data" text is shown and the dialog closes, as long as the
            // reply is JSON with both keys; otherwise the dialog stays open.
            if (m.startsWith("{") || m.startsWith("[")) {
                try {
                    JSONObject jsonObject = new JSONObject(m);
                    status = jsonObject.getString(TAG_Status);
                    message = jsonObject.getString(TAG_Message);
                    Toast.makeText(HomePageGridActivity.this,message,Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                } catch (JSONException e) {
                    Toast.makeText(HomePageGridActivity.this, R.string.some_thing_went_wrong_please_try_after_some_time, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(HomePageGridActivity.this, R.string.some_thing_went_wrong_please_try_after_some_time, Toast.LENGTH_SHORT).show();
            }
        }

        @Override

        protected void onPreExecute() {
            Dialog.setMessage(getString(R.string.please_wait));
            Dialog.setCancelable(false);
            Dialog.show();
            super.onPreExecute();

        }
    }

    /**
     * Lets the user pick a debit account before the IMPS sender check. The spinner shows
     * mDisplayAccountList, which has the same order as listAcno.
     */
    private void showDialogForSbSelection(){
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.sb_selection_dialog_design, viewGroup, false);
        Spinner spinner = dialogView.findViewById(R.id.spDebitAccount);
        Button payBtn = dialogView.findViewById(R.id.btPayAmount);
        ArrayAdapter<String> dataAdapter;
        dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,mDisplayAccountList);
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spinner.setAdapter(dataAdapter);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mac_id = helperIMPS.getMacID();//send macid to server
                // The label is matched to an account by substring, just as in
                // defaultAccountDialog. If nothing matches, senderRegAccNo keeps its earlier
                // value.
                String selectedAccountName = spinner.getSelectedItem().toString().trim();
                for (HashMap<String, String> hashMap : listAcno){
                    String accountNumber = hashMap.get("accno");
                    if (selectedAccountName.contains(accountNumber)) {
                        senderRegAccNo = hashMap.get("accno");
                        break;
                    }
                }
                // alertDialog must still be the dialog built below; opening the ATM dialog in
                // between would replace the field.
                alertDialog.dismiss();
                // Five arguments, so IsSenderRegistered adds the AcNo parameter.
                new IsSenderRegistered().execute(urlSenderCheck,mac_id,appKey,"IMPS",senderRegAccNo);

            }
        });
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomePageGridActivity.this);
        alertDialogBuilder.setView(dialogView);
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Offers ATM block or unblock and opens the matching screen. The dialog is stored in
     * alertDialog, the same field the sender-account dialog uses.
     */
    private void atmOperationsDialog(){
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.atmoperations_dialog, viewGroup, false);
        RadioGroup atmRadioGroup = dialogView.findViewById(R.id.rgatmOptions);
        RadioButton rbatmblocking = dialogView.findViewById(R.id.rbatmblocking);
        RadioButton rbatmunblocking = dialogView.findViewById(R.id.rbatmunblocking);
        Button submitBtn = dialogView.findViewById(R.id.btnatmfunctions);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With neither option checked, the button does nothing; the dialog stays open
                // after either choice.
                if (rbatmblocking.isChecked()) {
                    Intent intent =new Intent(HomePageGridActivity.this,ATMBlockActivity.class);
                    startActivity(intent);
                } else if (rbatmunblocking.isChecked()) {
                Intent intent =new Intent(HomePageGridActivity.this,ATMUnblockActivity.class);
                startActivity(intent);

            }
        }
    });
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomePageGridActivity.this);
        alertDialogBuilder.setView(dialogView);
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Has an empty body; calling it has no effect.
     */
    public void hideFAB()
    {

    }
}
