/*
 * Runs the NEFT beneficiary and fund transfer screens under Robolectric against BankServer. setUp
 * logs in, taps the EFT tile on the home grid and builds NEFTActivity from the started intent.
 * transfer() picks a beneficiary and enters an amount, then builds the OTP screen; submit() types
 * a code, usually the one otp() reads from the last SMS. Balances and transfers are read back from
 * BankServer.data(), and the outcome test replaces its "transfers" and "tokens" objects to reach
 * the failure paths.
 */
package com.norriria.imps;

import static com.norriria.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kanjikodescb.mybank.R;
import com.norriria.TestSupport;
import com.norriria.neft.NEFTActivity;
import com.norriria.registration.Reg_mPinActivity;
import com.talreria.mybank.HomePageGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import bankserver.BankServer;

/** Beneficiaries, transfer start and its completion by OTP, from the home's NEFT tile. */
@RunWith(RobolectricTestRunner.class)
public class FundTransferTest {
    /**
     * Account number of the beneficiary the first test adds; balance() finds it under the second
     * customer.
     */
    static final String BEENA = "001001000022222";
    /**
     * Built anew in setUp for each test and used by every transfer() call within it.
     */
    NEFTActivity neft;

    @Before
    public void setUp() throws Exception {
        TestSupport.fresh();
        Intent home = TestSupport.loginHome(TestSupport.ACNO, TestSupport.DOB, TestSupport.MOBILE);
        HomePageGridActivity h = Robolectric.buildActivity(HomePageGridActivity.class, home).setup().get();
        h.findViewById(R.id.button_eft).performClick();
        // The tile's intent is read at once, so the grid must start the NEFT screen within the
        // click.
        neft = Robolectric.buildActivity(NEFTActivity.class, shadowOf(h).getNextStartedActivity()).setup().get();
    }

    ListView list() {
        return neft.findViewById(R.id.lvBenef);
    }

    /** Waits for the list, chooses the row of name, enters amount; gives the started OTP screen. */
    IMPSOTPVerfcnFndTrnsfrActivity transfer(String name, String amount) {
        // The adapter is set once the beneficiaries have loaded.
        idleUntil(() -> list().getAdapter() != null, 10_000);
        int row = 0;
        // Takes the first row whose item text contains name, so name must be listed.
        while (!list().getAdapter().getItem(row).toString().contains(name))
            row++;
        // The click passes no view; position and id are both the row.
        list().performItemClick(null, row, row);
        // Clicking a row opens the amount dialog, the latest dialog now.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_amount)).setText(amount);
        d.findViewById(R.id.btn_amtSubmit).performClick();
        idleUntil(() -> shadowOf(neft).peekNextStartedActivity() != null, 10_000);
        // Consumes the started intent, so each transfer() on the same NEFT screen gets its own.
        return Robolectric.buildActivity(IMPSOTPVerfcnFndTrnsfrActivity.class, shadowOf(neft).getNextStartedActivity()).setup().get();
    }

    static String otp() {
        // The code is the six digits after "is " in the last SMS; the test fails if there are
        // none.
        Matcher m = Pattern.compile("is (\\d{6})").matcher(BankServer.lastSms(TestSupport.MOBILE));
        assertTrue(m.find());
        return m.group(1);
    }

    /** Types otp, submits, waits until the screen has answered; gives what it started, or null. */
    static Intent submit(IMPSOTPVerfcnFndTrnsfrActivity a, String otp) {
        ((EditText) a.findViewById(R.id.txtpaymntOTP)).setText(otp);
        // Advances the main looper two seconds before the tap, as the empty-OTP test also does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        a.findViewById(R.id.btn_paymntotpSubmit).performClick();
        // ProgressDialog extends AlertDialog, so the wait ends on a start or on any dialog other
        // than the progress one; the result is null when only a dialog came up.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null
                || !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 10_000);
        return shadowOf(a).getNextStartedActivity();
    }

    static String balance(String acno) throws Exception {
        // The beneficiary's account is under the second customer, every other under the first; the
        // balance read is that customer's first account.
        JsonObject c = BankServer.data().getAsJsonArray("customers").get(acno.equals(BEENA) ? 1 : 0).getAsJsonObject();
        return c.getAsJsonArray("accounts").get(0).getAsJsonObject().get("balAmt").getAsString();
    }

    @Test
    public void addBeneficiaryThenTransferByOtp() throws Exception {
        // Page 1 of the pager holds the add-beneficiary form; the idle lets it load before its
        // fields are looked up.
        neft.<androidx.viewpager.widget.ViewPager>findViewById(R.id.pager2).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) neft.findViewById(R.id.Name)).setText("Beena Thomas");
        ((EditText) neft.findViewById(R.id.accNoET)).setText(BEENA);
        ((EditText) neft.findViewById(R.id.ifsc)).setText("MYBK0000001");
        neft.findViewById(R.id.btn_add_beneficiary).performClick();
        // Two rows: the one already listed and the one just added.
        idleUntil(() -> list().getAdapter() != null && list().getAdapter().getCount() == 2, 10_000);

        IMPSOTPVerfcnFndTrnsfrActivity otp = transfer("Beena Thomas", "500");
        // The transfer just started is the first key in "transfers", and the OTP screen's message
        // ends with it.
        String txn = BankServer.data().getAsJsonObject("transfers").keySet().iterator().next();
        assertTrue(((TextView) otp.findViewById(R.id.txtmsg)).getText().toString().endsWith(txn));
        Intent next = submit(otp, otp());
        assertEquals(IMPSActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(otp.getString(R.string.fund_successfully_transfered), ShadowToast.getTextOfLatestToast());
        assertEquals("24948.25", balance(TestSupport.ACNO));
        // The 500 has reached the beneficiary, who now holds 8700.00.
        assertEquals("8700.00", balance(BEENA));
    }

    @Test
    public void otpScreenRefusesEmptyOtpAndResendInTheFirstMinute() throws Exception {
        IMPSOTPVerfcnFndTrnsfrActivity a = transfer("Ravi Menon", "100");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        a.findViewById(R.id.btn_paymntotpSubmit).performClick();
        // An empty code is refused with a toast.
        assertEquals(a.getString(R.string.please_enter_the_otp), ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.btn_paymntotprsnd).performClick();
        // A resend within the first minute after timeStart is refused.
        assertEquals(a.getString(R.string.please_try_after_one_minute), ShadowToast.getTextOfLatestToast());
        // timeStart is rewound 61 seconds, written with the screen's own dateformat, so the next
        // resend is allowed.
        a.timeStart = a.dateformat.format(new java.util.Date(System.currentTimeMillis() - 61_000));
        String sent = BankServer.lastSms(TestSupport.MOBILE);
        a.findViewById(R.id.btn_paymntotprsnd).performClick();
        // The resend button hides once the new code is sent.
        idleUntil(() -> a.btnOTPResend.getVisibility() == View.GONE, 10_000);
        // lastSms now returns a different string object than before the resend.
        assertNotSame(sent, BankServer.lastSms(TestSupport.MOBILE));
    }

    @Test
    public void otpOutcomesByStatusAndErrorCode() throws Exception {
        // a wrong OTP: the bank's message, whose OK leaves the screen open for another try
        String before = balance(TestSupport.ACNO);
        IMPSOTPVerfcnFndTrnsfrActivity a = transfer("Ravi Menon", "100");
        // Picks a code sure to differ from the one sent; submit returns null since only the
        // message dialog comes up.
        assertEquals(null, submit(a, "000000".equals(otp()) ? "111111" : "000000"));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Incorrect OTP", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        // the right OTP then; error code 101: the receiving branch has no such account, the fund is reversed
        assertEquals(IMPSActivity.class.getName(), submit(a, otp()).getComponent().getClassName());
        assertEquals(a.getString(R.string.sorry_fund_reversed_successfully), ShadowToast.getTextOfLatestToast());
        // The reversal brings the sender's balance back to its value before the transfer.
        assertEquals(before, balance(TestSupport.ACNO));

        // another failure (the bank no longer holds the transfer): its message, whose button goes home
        a = transfer("Ravi Menon", "100");
        // Replacing "transfers" with an empty object drops the pending transfer.
        BankServer.data().add("transfers", new JsonObject());
        assertEquals(null, submit(a, otp()));
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Transaction not found", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomePageGridActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // status 401: the session's token is no longer known, back to the mPIN screen
        a = transfer("Ravi Menon", "100");
        // Replacing "tokens" with an empty object leaves the session's token unknown, so the bank
        // answers with status 401.
        BankServer.data().add("tokens", new JsonObject());
        assertEquals(Reg_mPinActivity.class.getName(), submit(a, otp()).getComponent().getClassName());
        assertEquals(a.getString(R.string.token_authentication_failed), ShadowToast.getTextOfLatestToast());
    }
}
