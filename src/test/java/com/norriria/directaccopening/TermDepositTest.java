/*
 * Drives the term deposit screens under Robolectric against BankServer, checking the whole opening
 * and the rules each screen applies. setUp calls TestSupport.fresh() and logs in, keeping the home
 * intent. The static helpers walk the chain, each opening an activity from the intent the previous
 * screen started, after asserting that intent names the expected class. A test moves through
 * OpenFixedDeposit, SelectAccountActivity, MaturityInstructionTermDeposit, then FDInterestTransfer
 * or StandingInstruction, NomineeDetailsActivity and OTPVerificationActivity. Results are read
 * from views, toasts and dialogs and from BankServer's JSON data, and the last test stops and
 * restarts BankServer to see the nominee screen get no answers.
 */
package com.norriria.directaccopening;

import static com.norriria.TestSupport.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kanjikodescb.mybank.R;
import com.norriria.DB.DatabaseHelper;
import com.norriria.TestSupport;
import com.talreria.mybank.HomePageGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bankserver.BankServer;

/** Term deposit opening against the bank stand-in, and the rules its screens apply. */
@RunWith(RobolectricTestRunner.class)
public class TermDepositTest {
    /**
     * Intent the login ends with; only the full-path test opens it, as HomePageGridActivity.
     */
    private Intent home;

    @Before
    public void setUp() throws Exception {
        TestSupport.fresh();
        home = TestSupport.loginHome(TestSupport.ACNO, TestSupport.DOB, TestSupport.MOBILE);
    }

    /**
     * Asserts the intent targets type before building it, so a screen that started the wrong
     * activity fails here with both class names rather than later on a missing view; setup() takes
     * the activity through create, start and resume.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits with peek, which leaves the intent in place, then consumes it with
     * getNextStartedActivity, so the next call sees only a later start.
     */
    static Intent next(Activity a) {
        TestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 10_000);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Works for EditText too, since it is a TextView; the cast fails if id names any other kind of
     * view.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void set(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }


    /**
     * The intent OpenFixedDeposit is built with, carrying the "deposit_type" extra; the tests pass
     * "FD".
     */
    static Intent openDeposit(String type) {
        return new Intent(RuntimeEnvironment.getApplication(), OpenFixedDeposit.class).putExtra("deposit_type", type);
    }

    /** OpenFixedDeposit with the scheme and the SB account, on to SelectAccountActivity. */
    static SelectAccountActivity chooseScheme(Intent toOpen, String scheme) {
        OpenFixedDeposit open = open(OpenFixedDeposit.class, toOpen);
        pick(open, R.id.scheme_spinner, scheme);
        // The funding account is picked by TestSupport.ACNO, the account the login used.
        pick(open, R.id.account_spinner, TestSupport.ACNO);
        open.findViewById(R.id.btn_forward).performClick();
        return open(SelectAccountActivity.class, next(open));
    }

    /** Chooses the unit, enters amount and duration, and waits for the bank's maturity values. */
    static void values(SelectAccountActivity a, String amount, String duration, String unit) {
        // The unit goes first, before the amount and duration are typed; the maturity date check
        // in the full-path test depends on this order.
        pick(a, R.id.spinner_duration, unit);
        set(a, R.id.edt_amount, amount);
        set(a, R.id.edt_years, duration);
        a.findViewById(R.id.getValues).performClick();
        // An empty maturity amount means the bank has not answered yet; callers read the rate and
        // maturity date only after this wait.
        TestSupport.idleUntil(() -> !text(a, R.id.edt_maturity_amount).isEmpty(), 10_000);
    }

    @Test
    public void opensFixedDepositFromHomeWithNomineeAndOtp() throws Exception {
        HomePageGridActivity grid = open(HomePageGridActivity.class, home);
        grid.findViewById(R.id.button_fixed_deposit).performClick();
        // The tile's intent is read at once, with no wait, so the grid must start OpenFixedDeposit
        // within the click.
        SelectAccountActivity select = chooseScheme(shadowOf(grid).getNextStartedActivity(), "Fixed Deposit");
        values(select, "10000", "2", "Year");
        // The rate the bank gives for a 2-year Fixed Deposit of 10000.
        assertEquals("7.0", text(select, R.id.tv_roi));
        // the unit chosen before the amount was typed (the scheme's default is months)
        assertEquals(java.time.LocalDate.now().plusYears(2).toString(), text(select, R.id.edt_maturity_date));
        select.findViewById(R.id.btn_forward).performClick();
        MaturityInstructionTermDeposit maturity = open(MaturityInstructionTermDeposit.class, next(select));
        // The maturity option is left at its default; for an FD, forward leads to
        // FDInterestTransfer.
        maturity.findViewById(R.id.btn_forward).performClick();
        FDInterestTransfer transfer = open(FDInterestTransfer.class, next(maturity));
        ((Switch) transfer.findViewById(R.id.sInterestTransferStatus)).setChecked(true);
        pick(transfer, R.id.et_frequency, "Quarterly");
        transfer.findViewById(R.id.btn_forward).performClick();
        Intent toNominee = next(transfer);
        // Quarterly goes on as "3" in the extra spelled "frequecy".
        assertEquals("3", toNominee.getStringExtra("frequecy"));
        NomineeDetailsActivity nominee = open(NomineeDetailsActivity.class, toNominee);

        // The first tap with the form empty flags only the nominee name field.
        nominee.findViewById(R.id.btn_forward_next).performClick();
        assertEquals(nominee.getString(R.string.please_enter_nominee_name), ((EditText) nominee.findViewById(R.id.nominee)).getError());
        set(nominee, R.id.nominee, "Meera Kumar");
        set(nominee, R.id.mobile_number, "98450");
        // A five-digit number is refused with an error on the mobile field.
        nominee.findViewById(R.id.btn_forward_next).performClick();
        assertEquals(nominee.getString(R.string.enter_valid_mobile_number), ((EditText) nominee.findViewById(R.id.mobile_number)).getError());
        set(nominee, R.id.mobile_number, "9845000002");
        pick(nominee, R.id.relationship_spinner, "Daughter");
        nominee.findViewById(R.id.dob_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 5 is June, as DatePicker months count from 0; with this 2015 birth date set, the
        // tap below asks for a guardian name.
        picker.updateDate(2015, 5, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        set(nominee, R.id.et_Residence, "Kakkanad");
        set(nominee, R.id.et_housename, "Rose Villa");
        pick(nominee, R.id.spinner_state, "Kerala");
        pick(nominee, R.id.spinner_district, "Ernakulam");
        pick(nominee, R.id.spinner_pin, "Kakkanad");
        // Every other field is filled, so the only error left is the guardian name.
        nominee.findViewById(R.id.btn_forward_next).performClick();
        assertEquals("Please enter guardian name", ((EditText) nominee.findViewById(R.id.et_guardianname)).getError());
        set(nominee, R.id.et_guardianname, "Anil Kumar");
        nominee.findViewById(R.id.btn_forward_next).performClick();
        Intent toOtp = next(nominee);
        // The nominee screen starts the OTP screen with "type" "1".
        assertEquals("1", toOtp.getStringExtra("type"));

        OTPVerificationActivity otp = open(OTPVerificationActivity.class, toOtp);
        set(otp, R.id.txtOTP, "000000");
        otp.findViewById(R.id.btn_otpSubmit).performClick();
        // A wrong code gives an "Invalid OTP" toast and leaves the screen open for another try.
        TestSupport.idleUntil(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        set(otp, R.id.txtOTP, BankServer.lastSms(TestSupport.MOBILE).replaceAll("\\D*(\\d{6}).*", "$1"));
        // The code typed above is the first six-digit run in the last SMS sent to the mobile, the
        // regex dropping the text around it.
        otp.findViewById(R.id.btn_otpSubmit).performClick();
        // Waits for the success dialog, whose message contains "is opened".
        TestSupport.idleUntil(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("is opened"), 10_000);

        JsonObject customer = BankServer.data().getAsJsonArray("customers").get(0).getAsJsonObject();
        JsonObject sb = customer.getAsJsonArray("accounts").get(0).getAsJsonObject();
        // The SB account, first in the customer's list, has been debited for the deposit and holds
        // 15450.75.
        assertEquals("15450.75", sb.get("balAmt").getAsString());
        // The new deposit is a further account of the customer, making four.
        assertEquals(4, customer.getAsJsonArray("accounts").size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's OK goes back to the home screen.
        assertEquals(HomePageGridActivity.class.getName(), next(otp).getComponent().getClassName());
    }

    /** Minimum amount and duration (each unit's message), and the duration in months passed on. */
    @Test
    public void minimumsAndDurationInMonths() {
        SelectAccountActivity a = chooseScheme(openDeposit("FD"), "Fixed Deposit");
        set(a, R.id.edt_amount, "500");
        a.findViewById(R.id.getValues).performClick();
        // 500 is refused with an alert as soon as the values are asked for.
        assertEquals("Amount should not be less than 1000.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        values(a, "5000", "10", "Day");
        // A 10-day duration passes the values step but is refused on forward, with a toast giving
        // the minimum in days.
        a.findViewById(R.id.btn_forward).performClick();
        assertEquals("Duration should not be less than 30 day(s)", ShadowToast.getTextOfLatestToast());
        values(a, "5000", "200", "Day");
        a.findViewById(R.id.btn_forward).performClick();
        // 200 days goes on as "7", not as the 6 whole months it contains; the same
        // SelectAccountActivity stays open and is used again below.
        Intent toMaturity = next(a);
        assertEquals("7", toMaturity.getStringExtra("durationInMonth"));
        values(a, "5000", "2", "Year");
        a.findViewById(R.id.btn_forward).performClick();
        // 2 years goes on as 24 months.
        assertEquals("24", next(a).getStringExtra("durationInMonth"));

        // A retargeted copy of the 7-month intent brings the same extras to FDInterestTransfer,
        // whose frequency spinner then offers three entries.
        FDInterestTransfer transfer = open(FDInterestTransfer.class, new Intent(toMaturity).setClass(a, FDInterestTransfer.class));
        assertEquals(3, ((Spinner) transfer.findViewById(R.id.et_frequency)).getCount());

        // A new OpenFixedDeposit, this time with the Senior Citizen scheme.
        SelectAccountActivity longTerm = chooseScheme(openDeposit("FD"), "Senior Citizen");
        values(longTerm, "5000", "6", "Month");
        longTerm.findViewById(R.id.btn_forward).performClick();
        // Its minimum is 365 days; a 6-month duration is refused with the message still in days.
        assertEquals("Duration should not be less than 365 day(s)", ShadowToast.getTextOfLatestToast());
    }

    /** The funding account passed on is the one chosen, with its own balance. */
    @Test
    public void fundingAccountIsTheOneChosen() {
        OpenFixedDeposit open = open(OpenFixedDeposit.class, openDeposit("FD"));
        pick(open, R.id.scheme_spinner, "Fixed Deposit");
        // A second account of the customer is picked instead of TestSupport.ACNO.
        pick(open, R.id.account_spinner, "001009000012347");
        open.findViewById(R.id.btn_forward).performClick();
        Intent toSelect = next(open);
        // It goes on with its own "PCA" prefix and its own balance, even a negative one.
        assertEquals("PCA - 001009000012347", toSelect.getStringExtra("customDisplayAccountNumber"));
        assertEquals("-4200.00", toSelect.getStringExtra("availableBalance"));
    }

    /**
     * Opens MaturityInstructionTermDeposit directly with a deposit type, an "SB - " account and 12
     * months, selects spinner position option, and returns what forward starts, read at once, or
     * null.
     */
    static Intent route(String type, int option) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), MaturityInstructionTermDeposit.class)
                .putExtra("deposit_type", type).putExtra("acno", "SB - " + TestSupport.ACNO).putExtra("durationInMonth", "12");
        MaturityInstructionTermDeposit a = open(MaturityInstructionTermDeposit.class, in);
        ((Spinner) a.findViewById(R.id.Spinner_interest)).setSelection(option);
        // Waits until the selection has reached maturityOptionCode, which holds the position plus
        // one as a string: position 2 gives "3".
        TestSupport.idleUntil(() -> a.maturityOptionCode.equals(String.valueOf(option + 1)), 1_000);
        a.findViewById(R.id.btn_forward).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** FD goes to the interest transfer, RD and auto renewal to the standing instruction, the rest to the nominee. */
    @Test
    public void maturityOptionRouting() {
        // Adds a "CC" deposit type through DatabaseHelper before the CC routes are tried.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insertDrctAccOpeningDepositType("CC", "CC1");
        // Position 1 for an FD goes to the interest transfer.
        assertEquals(FDInterestTransfer.class.getName(), route("FD", 1).getComponent().getClassName());
        // The same position for CC goes to the standing instruction.
        assertEquals(StandingInstruction.class.getName(), route("CC", 1).getComponent().getClassName());
        // Position 2 reaches the nominee screen with Activity "other", and its code "3" is saved
        // through DatabaseHelper.
        Intent other = route("CC", 2);
        assertEquals(NomineeDetailsActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("other", other.getStringExtra("Activity"));
        assertEquals("3", new DatabaseHelper(RuntimeEnvironment.getApplication()).getDrctAccOpening().get("MaturityOptionCode"));

        // An RD at position 0 also goes to StandingInstruction.
        StandingInstruction si = open(StandingInstruction.class, route("RD", 0));
        ((android.widget.CheckBox) si.findViewById(R.id.checkbox_demandrecovery)).setChecked(true);
        // With demand recovery ticked, forward passes Activity "DR", both flags as "1" and the
        // funding account in AccountNo.
        si.findViewById(R.id.btn_forward).performClick();
        Intent toNominee = shadowOf(si).getNextStartedActivity();
        assertEquals("DR", toNominee.getStringExtra("Activity"));
        assertEquals("1", toNominee.getStringExtra("isStandingInstructionActive"));
        assertEquals("1", toNominee.getStringExtra("isActiveDemandProcessing"));
        assertTrue(toNominee.getStringExtra("AccountNo").contains(TestSupport.ACNO));
    }

    /** When the bank does not answer: no relationship to choose, and a request that got no answer goes no further. */
    @Test
    public void nomineeScreenWhenTheBankDoesNotAnswer() throws Exception {
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insertDrctAccOpeningDepositType("CC", "CC1");
        // Taken while BankServer still runs; the same intent opens both nominee screens below.
        Intent toNominee = route("CC", 2);
        // Stopped before the screen opens, so its requests get no answer.
        BankServer.stop();
        NomineeDetailsActivity a = open(NomineeDetailsActivity.class, toNominee);
        // Lets the screen's pending tasks end, so nothing reaches the relationship spinner.
        TestSupport.awaitTasks();
        set(a, R.id.nominee, "Meera Kumar");
        set(a, R.id.mobile_number, "9845000002");
        a.findViewById(R.id.btn_forward_next).performClick();
        // Name and mobile pass; the missing relationship stops the step with a toast.
        assertEquals(a.getString(R.string.please_select_relationship), ShadowToast.getTextOfLatestToast());

        BankServer.start();
        NomineeDetailsActivity b = open(NomineeDetailsActivity.class, toNominee);
        // More than one state entry means this second screen has had the bank's lists.
        TestSupport.idleUntil(() -> ((Spinner) b.findViewById(R.id.spinner_state)).getCount() > 1, 10_000);
        ((Switch) b.findViewById(R.id.sNomineeDetailsStatus)).setChecked(false);
        // Stopped again after the lists load, so only the forward request meets the stopped
        // server.
        BankServer.stop();
        b.findViewById(R.id.btn_forward_next).performClick();
        TestSupport.awaitReply();
        // With no reply the screen starts nothing and asks to check the connection.
        assertEquals(null, shadowOf(b).getNextStartedActivity());
        assertEquals(b.getString(R.string.please_check_your_connection_and_try_again), ShadowToast.getTextOfLatestToast());
    }
}
