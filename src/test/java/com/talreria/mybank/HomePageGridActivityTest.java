/*
 * Tests HomePageGridActivity after a registration and login made through TestSupport against
 * BankServer. setUp resets all state before each test. login() writes server flags and logs in,
 * which also sets homeIntent. open() writes values to the "impskey" secured store and builds a new
 * home screen from that intent, so login must come before any open. Each test flips server data or
 * stored keys and then checks which tiles show, which dialogs appear, or which activity a click
 * starts. The click helpers wait for a start and empty the queue of started intents, so every
 * assertion reads only the intent from its own click.
 */
package com.talreria.mybank;

import static com.norriria.TestSupport.ACNO;
import static com.norriria.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.kanjikodescb.mybank.R;
import com.norriria.DB.DatabaseHelper;
import com.norriria.ATMBlocking.ATMUnblockActivity;
import com.norriria.PCA.MonthlyStatementActivity;
import com.norriria.TestSupport;
import com.norriria.accountopening.Ac_OpenMyRequestsActivity;
import com.norriria.accountopening.Ac_openNRIAddressActivity;
import com.norriria.accountopening.DepositHomeActivity;
import com.norriria.accountopening.LoanHomeActivity;
import com.norriria.accountopening.PCAAccountOpeningActivity;
import com.norriria.accountopening.RequestChequeBookActivity;
import com.norriria.about.About_home;
import com.norriria.bankpassbook.RecentActivity;
import com.norriria.billpayment.BBPS_Tabview_activity;
import com.norriria.complaints.ComplaintHomeActivity;
import com.norriria.contactus.Contact_home;
import com.norriria.demandrecovery.DemandRecoveryActivityTest;
import com.norriria.directaccopening.OpenFixedDeposit;
import com.norriria.firebase.NotificationDisplayActivity;
import com.norriria.helpers.SecuredSharedPreference;
import com.norriria.imps.IMPSActivity;
import com.norriria.loanrepayment.goldloanoffer.GL_OpeningActivity;
import com.norriria.loanrepayment.goldloanoffer.GL_TopUpActivity;
import com.norriria.locator.LocatorTabbedActivity;
import com.norriria.maximus.MaximusActivity;
import com.norriria.neft.NEFTActivity;
import com.norriria.neft.NEFTSndrRegtnActivity;
import com.norriria.news.news_headingsActivity;
import com.norriria.passbook.Pasbk_AllacountsActivity;
import com.norriria.passbook.Pasbk_trnscnFromToActivity;
import com.norriria.payment.AddActivity;
import com.norriria.payment.PaymentMid;
import com.norriria.payment.TopUp_Down;
import com.norriria.PPS.PPS_RequestActivity;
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
import com.norriria.tds.TDSLandingActivity;
import com.norriria.transactionhistory.TransactionHistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import bankserver.BankServer;

/** The customer's home after a real registration and login against the bank stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomePageGridActivityTest {
    /**
     * The application context, used for secured stores, string resources and the database helper.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by login and reused by open; it stays null until login runs.
     */
    private Intent homeIntent;

    @Before
    public void setUp() throws Exception {
        // Gives every test fresh server data and app storage, so flags and stored keys set in one
        // test do not reach another.
        TestSupport.fresh();
    }

    /** Logs in with the seed's flags changed by name/value pairs; gives the home. */
    private HomePageGridActivity login(String... flags) throws Exception {
        // Arguments come in name/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        // For example, login("IMPS_key", "0") sets flags.IMPS_key to "0" before logging in, so the
        // login already sees it.
        for (int i = 0; i < flags.length; i += 2)
            BankServer.data().getAsJsonObject("flags").addProperty(flags[i], flags[i + 1]);
        homeIntent = TestSupport.loginHome(ACNO, TestSupport.DOB, TestSupport.MOBILE);
        return open();
    }

    /** Opens the home again with stored flags ("impskey" store) changed by name/value pairs. */
    private HomePageGridActivity open(String... stored) {
        // Values are written before the activity is built, so the new home screen reads them
        // during setup.
        SecuredSharedPreference sh = new SecuredSharedPreference(app, "impskey", Context.MODE_PRIVATE);
        for (int i = 0; i < stored.length; i += 2)
            sh.putSecuredString(stored[i], stored[i + 1]);
        return Robolectric.buildActivity(HomePageGridActivity.class, homeIntent).setup().get();
    }

    /**
     * Tests change the first seeded customer through this object and expect later server replies
     * to reflect the change.
     */
    private static JsonObject customer() throws Exception {
        return BankServer.data().getAsJsonArray("customers").get(0).getAsJsonObject();
    }

    /** Clicks view id of a (screen or dialog) and gives the last activity the app starts (all are consumed). */
    private static Intent click(Activity a, View root, int id) {
        // Clicks inside root; passing a dialog's decor view reaches buttons that are not part of
        // the activity's layout.
        root.findViewById(id).performClick();
        // Waits up to 10 s, since many clicks start their screen only after a server reply.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 10_000);
        Intent last = shadowOf(a).getNextStartedActivity();
        // Empties the queue of started intents, so the wait in the next click is not met by a
        // leftover intent from this one.
        while (shadowOf(a).getNextStartedActivity() != null)
            ;
        return last;
    }

    private static Intent click(Activity a, int id) {
        // Uses the activity's own decor view as the root.
        return click(a, a.getWindow().getDecorView(), id);
    }

    private static void assertStarts(Class<?> screen, Intent started) {
        // Compares class names, so only the target component is checked, not the extras.
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    private static String text(TextView v) {
        return v.getText().toString();
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** The showing dialog that holds view id, or null. */
    private static Dialog dialogWith(int id) {
        // Checks all dialogs ever shown but skips dismissed ones, so a dialog closed earlier is
        // never returned.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(id) != null)
                return d;
        return null;
    }

    @Test
    public void homeShowsNameTilesNotificationAndDeactivatesOtherRegistrations() throws Exception {
        HomePageGridActivity home = login();
        // Deep-copies the first device record under a second key, so the server holds one more
        // registration for this customer.
        BankServer.data().getAsJsonObject("devices").add("old-phone", BankServer.data().getAsJsonObject("devices")
                .entrySet().iterator().next().getValue().getAsJsonObject().deepCopy());
        assertEquals("Anil Kumar", text(home.findViewById(R.id.txtname)));
        for (int id : new int[]{R.id.fdLyt, R.id.pcaLyt, R.id.button_imdt, R.id.button_scan_pay, R.id.atmblocking, R.id.button_myrequests})
            assertEquals(View.VISIBLE, visibility(home, id));
        // The notification dialog shows the seeded PCA amount.
        assertTrue(text(dialogWith(R.id.content_textPCA).findViewById(R.id.content_textPCA)).contains("4200.00"));

        Dialog deactivate = dialogWith(R.id.dBtn_yes);
        assertTrue(text(deactivate.findViewById(R.id.tvContent_msg)).endsWith(" Anil Kumar"));
        deactivate.findViewById(R.id.dBtn_yes).performClick();
        idleUntil(() -> !deactivate.isShowing(), 10_000);
        // The count in the toast matches the one added registration.
        assertEquals("1 other registration(s) deactivated", ShadowToast.getTextOfLatestToast());
        assertFalse(BankServer.data().getAsJsonObject("devices").getAsJsonObject("old-phone").get("active").getAsBoolean());
        open();
        // After deactivation, a new home screen no longer asks to deactivate anything.
        assertNull(dialogWith(R.id.dBtn_yes));
    }

    @Test
    public void bannersAdvanceAndPageByHandAndBackAsksToQuit() throws Exception {
        HomePageGridActivity home = login();
        ViewPager pager = home.findViewById(R.id.viewPagerForAd);
        // Two banners are seeded.
        assertEquals(2, pager.getAdapter().getCount());
        // After 4 s of idle time, automatic scrolling has moved from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(1, pager.getCurrentItem());
        home.findViewById(R.id.btnPrevious).performClick();
        assertEquals(0, pager.getCurrentItem());
        // A manual tap pauses automatic scrolling: 4 s after tapping, the page has not moved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(0, pager.getCurrentItem());
        home.findViewById(R.id.btnNext).performClick();
        home.findViewById(R.id.btnNext).performClick();
        // Two taps on next from page 0 stop at the last page, 1.
        assertEquals(1, pager.getCurrentItem());
        // One scrolling loop resumes 5 s after the last tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // From the last page, automatic scrolling wraps back to page 0.
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        // One more 4 s step gives page 1, so the pace is the same as before the taps.
        assertEquals(1, pager.getCurrentItem());
        // and none once the screen is gone
        ActivityController<HomePageGridActivity> gone = Robolectric.buildActivity(HomePageGridActivity.class, homeIntent).setup();
        ViewPager gonePager = gone.get().findViewById(R.id.viewPagerForAd);
        gone.get().findViewById(R.id.btnNext).performClick();
        // The second screen is at page 1 when it is destroyed.
        gone.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        // Its pager stays at page 1 for 6 s after destroy, so no scroll callback runs after the
        // screen is gone.
        assertEquals(1, gonePager.getCurrentItem());

        home.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        quit.findViewById(R.id.btn_no).performClick();
        // Choosing no closes the quit dialog and keeps the home screen running.
        assertFalse(quit.isShowing() || home.isFinishing());
    }

    @Test
    public void seedFlagsHideTiles() throws Exception {
        // Each pair sets one server flag before login; IS_NBFC_ACTIVE is the only one set to "1".
        HomePageGridActivity home = login("IsFixedDeposit", "0", "IsRecurringDeposit", "0", "IsCumulativeDeposit", "0",
                "IS_NBFC_ACTIVE", "1", "IMPS_key", "0", "IsCopaisaActive", "0", "IS_PPS_ACTIVE", "0", "IsNRIAccOpen", "0");
        for (int id : new int[]{R.id.termDepositLayout, R.id.tv_accountOpening, R.id.pcaLyt, R.id.scbItemsLyt,
                R.id.demandProcessingLyt, R.id.iv_scanner, R.id.button_imdt, R.id.button_ceft, R.id.button_pps, R.id.button_ac_NRI})
            assertEquals(View.GONE, visibility(home, id));
        // The loan opening tile stays visible while the other account opening tiles are hidden.
        assertEquals(View.VISIBLE, visibility(home, R.id.button_ac_Loan));
    }

    @Test
    public void impsPicksDebitAccountAndNeftOpensDirectly() throws Exception {
        HomePageGridActivity home = login();
        // NEFT starts its screen directly, while IMPS first shows alertDialog to pick a debit
        // account.
        assertStarts(NEFTActivity.class, click(home, R.id.button_eft));
        home.findViewById(R.id.button_imdt).performClick();
        // The spinner preselects the savings account, shown as "SB - " plus the account number.
        assertEquals("SB - " + ACNO, ((Spinner) home.alertDialog.findViewById(R.id.spDebitAccount)).getSelectedItem());
        assertStarts(IMPSActivity.class, click(home, home.alertDialog.getWindow().getDecorView(), R.id.btPayAmount));
    }

    @Test
    public void senderCheckRoutesByKeyAndRegistration() throws Exception {
        login();
        // Stored impskey "2" and neftkey "0" pick the newer IMPS path, while NEFT still opens its
        // usual screen.
        HomePageGridActivity home = open("impskey", "2", "neftkey", "0");
        assertStarts(NEFTActivity.class, click(home, R.id.button_eft));
        home.findViewById(R.id.button_imdt).performClick();
        Intent started = click(home, home.alertDialog.getWindow().getDecorView(), R.id.btPayAmount);
        assertStarts(IMPSNEWActivity.class, started);
        // The newer IMPS screen receives the debit account as senderAcNo.
        assertEquals(ACNO, started.getStringExtra("senderAcNo"));

        customer().addProperty("impsRegistered", false);
        customer().addProperty("neftRegistered", false);
        // Changing the server record after the screen is built changes the route, so registration
        // is checked again on each click.
        assertStarts(NEFTSndrRegtnActivity.class, click(home, R.id.button_eft));
        home.findViewById(R.id.button_imdt).performClick();
        assertStarts(IMPSNEWSndrRegtnActivity.class, click(home, home.alertDialog.getWindow().getDecorView(), R.id.btPayAmount));

        // With impskey "3", the IMPS tile starts a screen whose intent carries isIMPS set to true.
        assertTrue(click(open("impskey", "3"), R.id.button_imdt).getBooleanExtra("isIMPS", false));
        // With impskey "5", the IMPS tile opens MaximusActivity.
        assertStarts(MaximusActivity.class, click(open("impskey", "5"), R.id.button_imdt));
    }

    @Test
    public void showMyQrOpensWithTheStoredOrFetchedKeyAndFavouritesListBeneficiaries() throws Exception {
        HomePageGridActivity home = login();
        // The key stored at registration opens it at once; without one it is fetched first
        home.findViewById(R.id.button_show).performClick();
        // With the key stored at registration, the screen starts at once, so no wait is needed.
        assertStarts(AddActivity.class, shadowOf(home).getNextStartedActivity());
        // Deletes the stored key, so the next home screen must fetch it before starting
        // AddActivity; click waits for that.
        new DatabaseHelper(app).deletetblEnckeyTables();
        assertStarts(AddActivity.class, click(open(), R.id.button_show));

        Intent favourites = click(home, R.id.button_favourate);
        assertStarts(PaymentBenefActivity.class, favourites);
        PaymentBenefActivity benef = Robolectric.buildActivity(PaymentBenefActivity.class, favourites).setup().get();
        ListView list = benef.findViewById(R.id.lvBeneficiaries);
        // Each beneficiary row starts with the name, then a newline and "A/c " with the account
        // number.
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("Ravi Menon\nA/c 002001000055555"));
    }

    @Test
    public void qrOnboardingThenDefaultAccountGoesThroughSdkAndBank() throws Exception {
        login();
        // Stored qrType "2" is the setting under which the default account button opens the
        // account dialog.
        HomePageGridActivity home = open("qrType", "2");
        home.findViewById(R.id.btDefaultAcc).performClick();
        idleUntil(() -> home.dialog != null && home.dialog.isShowing(), 10_000);
        RadioGroup accounts = home.rgAccountsGroup;
        home.dialog.findViewById(R.id.dBtConfirm).performClick();
        // Confirming with no account chosen shows a toast and saves nothing.
        assertEquals(app.getString(R.string.select_account), ShadowToast.getTextOfLatestToast());
        ((RadioButton) accounts.getChildAt(0)).setChecked(true);
        home.dialog.findViewById(R.id.dBtConfirm).performClick();
        idleUntil(() -> ("QR transaction account updated to " + ACNO).equals(ShadowToast.getTextOfLatestToast()), 10_000);
        // The chosen account is saved on the server as the customer's defaultAcc.
        assertEquals(ACNO, customer().get("defaultAcc").getAsString());
        SecuredSharedPreference sh = new SecuredSharedPreference(app, "impskey", Context.MODE_PRIVATE);
        // The same step writes userId into the "impskey" store, which lets the QR screen open
        // right after.
        assertEquals("AMC1001", sh.getSecuredString("userId", ""));
        assertStarts(AddActivity.class, click(home, R.id.button_show));
    }

    @Test
    public void expiredSessionGoesBackToTheMpinScreen() throws Exception {
        login();
        HomePageGridActivity home = open("qrType", "2");
        JsonObject tokens = BankServer.data().getAsJsonObject("tokens");
        // Replaces the token map with an empty one, so every session token held by the app is
        // rejected.
        BankServer.data().add("tokens", new JsonObject());
        assertStarts(Reg_mPinActivity.class, click(home, R.id.button_PCA_monthly_statement));
        assertStarts(Reg_mPinActivity.class, click(home, R.id.btDefaultAcc));
        // The rejection is shown as a toast before the mPIN screen opens.
        assertEquals(app.getString(R.string.token_authentication_failed), ShadowToast.getTextOfLatestToast());

        // Puts the saved tokens back, so the next home screen can open the account dialog.
        BankServer.data().add("tokens", tokens);
        HomePageGridActivity again = open();
        again.findViewById(R.id.btDefaultAcc).performClick();
        idleUntil(() -> again.dialog != null && again.dialog.isShowing(), 10_000);
        ((RadioButton) again.rgAccountsGroup.getChildAt(0)).setChecked(true);
        // Tokens are cleared only after the dialog is open, which shows that confirming in the
        // dialog also checks the session.
        BankServer.data().add("tokens", new JsonObject());
        assertStarts(Reg_mPinActivity.class, click(again, again.dialog.getWindow().getDecorView(), R.id.dBtConfirm));
    }

    @Test
    public void pcaStatementOfThisMonthShows() throws Exception {
        HomePageGridActivity home = login();
        Intent started = click(home, R.id.button_PCA_monthly_statement);
        assertStarts(MonthlyStatementActivity.class, started);
        MonthlyStatementActivity st = Robolectric.buildActivity(MonthlyStatementActivity.class, started).setup().get();
        // Debits this month add up to Rs. 800.00 in the seeded statement.
        assertTrue(text(st.findViewById(R.id.tvStatementTotals)).startsWith("Debits: Rs. 800.00"));
        assertTrue(((ListView) st.findViewById(R.id.lvStatement)).getAdapter().getItem(0).toString().contains("Groceries"));
    }

    @Test
    public void pcaTileFollowsAccountStatus() throws Exception {
        // Without the PCA account and with the second seeded customer's submitted PCA request, the login gives status "1".
        JsonObject c = customer();
        // Removes the third account of the first customer.
        c.getAsJsonArray("accounts").remove(2);
        c.add("pcaRequest", BankServer.data().getAsJsonArray("customers").get(1).getAsJsonObject().get("pcaRequest"));
        HomePageGridActivity home = login();
        home.findViewById(R.id.button_PCA_monthly_statement).performClick();
        // Status "1" blocks the tile with a toast instead of opening a screen.
        assertEquals(app.getString(R.string.request_already_submitted_under_processing), ShadowToast.getTextOfLatestToast());
        SecuredSharedPreference pca = new SecuredSharedPreference(app, "PCADetails", Context.MODE_PRIVATE);
        // The status is read from the "PCADetails" store on each click, so writing it here changes
        // the next click without a new home screen.
        pca.putSecuredString("PCAAccStatus", "2");
        home.findViewById(R.id.button_PCA_monthly_statement).performClick();
        assertEquals(app.getString(R.string.request_is_in_hold_status), ShadowToast.getTextOfLatestToast());
        pca.putSecuredString("PCAAccStatus", "");
        // An empty status sends the customer to the PCA opening form.
        assertStarts(PCAAccountOpeningActivity.class, click(home, R.id.button_PCA_monthly_statement));
    }

    @Test
    public void atmDialogOpensChosenScreen() throws Exception {
        HomePageGridActivity home = login();
        // The ATM tile starts OthersActivity and also leaves alertDialog showing.
        assertStarts(OthersActivity.class, click(home, R.id.atmblocking));
        View dialog = home.alertDialog.getWindow().getDecorView();
        dialog.findViewById(R.id.btnatmfunctions).performClick();
        // With no option chosen, the dialog's button starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        ((RadioButton) dialog.findViewById(R.id.rbatmunblocking)).setChecked(true);
        assertStarts(ATMUnblockActivity.class, click(home, dialog, R.id.btnatmfunctions));
    }

    @Test
    public void moreListsFlaggedServicesAndOpensThem() throws Exception {
        HomePageGridActivity home = login();
        Intent more = click(home, R.id.moreLabelNew);
        // The More screen receives the stored impsKey, which is "1" after plain login.
        assertEquals("1", more.getStringExtra("impsKey"));
        OthersActivity others = Robolectric.buildActivity(OthersActivity.class, more).setup().get();
        ListView list = others.findViewById(R.id.lvServices);
        Class<?>[] screens = {TDSLandingActivity.class, GL_OpeningActivity.class, GL_TopUpActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Rows 0, 1 and 2 open the TDS, gold loan opening and gold loan top-up screens in that
            // order.
            list.performItemClick(null, i, i);
            assertStarts(screens[i], shadowOf(others).getNextStartedActivity());
        }

        // Turning off two services in the store and rebuilding the screen leaves only gold loan
        // opening.
        new SecuredSharedPreference(app, "impskey", Context.MODE_PRIVATE).putSecuredString("IsTdsExemptionActive", "0");
        new SecuredSharedPreference(app, "impskey", Context.MODE_PRIVATE).putSecuredString("IsJewel_Loan_TopUp_Active", "0");
        others = Robolectric.buildActivity(OthersActivity.class, more).setup().get();
        list = others.findViewById(R.id.lvServices);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(app.getString(R.string.others_gold_loan_opening), list.getAdapter().getItem(0));
        // The empty-list message stays hidden while at least one service is listed.
        assertEquals(View.GONE, others.findViewById(R.id.tvNoServices).getVisibility());
    }

    @Test
    public void everyOtherTileAndMenuItemOpensItsScreen() throws Exception {
        HomePageGridActivity home = login();
        // Pairs of a view id and the screen that clicking it must start; some screens appear more
        // than once because several views open them.
        Object[] tiles = {R.id.button_psbk, Pasbk_AllacountsActivity.class, R.id.button_mini_stmnt, Pasbk_trnscnFromToActivity.class,
                R.id.button_history, TransactionHistoryActivity.class, R.id.historyLabelNew, TransactionHistoryActivity.class,
                R.id.button_ceft, PaymentMid.class, R.id.button_pay, CameraTestActivity.class, R.id.iv_scanner, CameraTestActivity.class,
                R.id.button_topup, TopUp_Down.class, R.id.button_cancel_mid, IMPSCancelMMIDActivity.class,
                R.id.buttonprepaid, RechargeActivity.class, R.id.btnprepaid, RechargeActivity.class, R.id.buttonpostpaid, PostpaidActivity.class,
                R.id.buttondatacard, DatacardActivity.class, R.id.buttonlandline, Land_lineActivity.class, R.id.buttonelectricity, KSEBActivity.class,
                R.id.buttondth, DthActivity.class, R.id.buttonaddbiller, BBPS_Tabview_activity.class,
                R.id.atmLocatorButton, LocatorTabbedActivity.class, R.id.branchLocatorButton, LocatorTabbedActivity.class,
                R.id.button_Dnmdprocs, DemandRecoveryActivityTest.class, R.id.button_fixed_deposit, OpenFixedDeposit.class,
                R.id.button_recurring_deposit, OpenFixedDeposit.class, R.id.button_cumulative_deposit, OpenFixedDeposit.class,
                R.id.button_Deposit, DepositHomeActivity.class, R.id.button_ac_Loan, LoanHomeActivity.class,
                R.id.button_ac_NRI, Ac_openNRIAddressActivity.class, R.id.button_myrequests, Ac_OpenMyRequestsActivity.class,
                R.id.button_requestChequeBook, RequestChequeBookActivity.class, R.id.iv_notification, NotificationDisplayActivity.class,
                R.id.count, NotificationDisplayActivity.class, R.id.complaints, ComplaintHomeActivity.class,
                R.id.my_activity, RecentActivity.class, R.id.news, news_headingsActivity.class, R.id.settings, Setngs_HomeActivity.class,
                R.id.contact, Contact_home.class, R.id.about, About_home.class,
                R.id.floatingActionButton, OthersActivity.class, R.id.menuTop, OthersActivity.class};
        // The step of two reads each id with its class; each click empties the queue of started
        // intents before the next one.
        for (int i = 0; i < tiles.length; i += 2)
            assertStarts((Class<?>) tiles[i + 1], click(home, (Integer) tiles[i]));
        // All three deposit tiles open OpenFixedDeposit, and the deposit_type extra tells them
        // apart; FD here.
        assertEquals("FD", click(home, R.id.button_fixed_deposit).getStringExtra("deposit_type"));
        // The privacy policy link starts an ACTION_VIEW intent instead of an app screen.
        assertEquals(Intent.ACTION_VIEW, click(home, R.id.privacypolicy).getAction());

        home.findViewById(R.id.button_pps).performClick();
        // The PPS tile shows a dialog whose request row starts the request screen.
        Intent pps = click(home, ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.layoutReqest);
        assertStarts(PPS_RequestActivity.class, pps);
        assertEquals("Request", pps.getStringExtra("type"));
        home.findViewById(R.id.button_scan_pay).performClick();
        Dialog scan = ShadowDialog.getLatestDialog();
        assertEquals("Favourites", text(scan.findViewById(R.id.def_fav_text)));
        // In the scan-and-pay dialog the favourites label is shown and the PPS row is hidden.
        assertEquals(View.GONE, scan.findViewById(R.id.ll_pps).getVisibility());
    }
}
