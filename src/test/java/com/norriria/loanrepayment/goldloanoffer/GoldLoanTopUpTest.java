/*
 * Robolectric tests drive the gold loan top-up screens against the BankServer data: they open the
 * loan list, expand a row to its scheme pages, enter an amount and repledge, choose a credit or
 * payment option in the dialog, and submit the OTP taken from the last SMS to the customer's
 * mobile. The helpers run in that order (openList, expand or page, repledge, payDialog or pay,
 * then verify or succeed). Each helper builds the next activity from the Intent the previous
 * screen started. Each test starts logged in from @Before. Tests that add loans append them to the
 * seeded goldLoans array before the list opens, because openList waits for the adapter to reach
 * the expected count.
 */
package com.norriria.loanrepayment.goldloanoffer;

import static com.norriria.TestSupport.ACNO;
import static com.norriria.TestSupport.DOB;
import static com.norriria.TestSupport.MOBILE;
import static com.norriria.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.kanjikodescb.mybank.R;
import com.norriria.TestSupport;
import com.talreria.mybank.HomePageGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import bankserver.BankServer;

/**
 * The seeded gold loan (10 g, settlement 35950, at most 45000 in the 6-month scheme) topped
 * up from its list, credited or paid, and completed with the "SMS" OTP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class GoldLoanTopUpTest {

    /**
     * TestSupport.fresh() comes before loginHome, so the login runs on whatever state fresh leaves
     * behind.
     */
    @Before
    public void login() throws Exception {
        TestSupport.fresh();
        TestSupport.loginHome(ACNO, DOB, MOBILE);
    }

    @Test
    public void aLoanIsToppedUpToTheOwnAccountWithTheSmsOtp() throws Exception {
        GL_TopUpActivity list = openList();
        View row = list(list).getChildAt(0);
        assertEquals("1020000012348", text(row, R.id.invID));
        // The settlement amount is read only after viewDetails has been tapped on the same row.
        row.findViewById(R.id.viewDetails).performClick();
        assertEquals("₹35950", text(row, R.id.settlementAmt));
        View page = expand(row);
        assertEquals("₹ 45000.00", text(page, R.id.maxLoan));

        page.findViewById(R.id.viewSecurities).performClick();
        // The images dialog is picked out of all shown dialogs by its type rather than taken as
        // the latest dialog.
        Dialog images = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof GL_ImagesDialog).findFirst().get();
        RecyclerView imagesRv = images.findViewById(R.id.list);
        // The list only becomes visible once the images are in, so the count check waits for
        // visibility first.
        idleUntil(() -> imagesRv.getVisibility() == View.VISIBLE, 10_000);
        assertEquals(1, imagesRv.getAdapter().getItemCount());
        images.dismiss();

        page.findViewById(R.id.nomineeTab).performClick();
        RecyclerView nominees = page.findViewById(R.id.nomineeRv);
        idleUntil(() -> nominees.getChildCount() == 1, 10_000);
        assertEquals("Sita Kumar", text(nominees.getChildAt(0), R.id.name));

        page.findViewById(R.id.detailsTab).performClick();
        // With 40000 entered, the credit dialog's heading must read "Transfer ₹ 4050.00", which is
        // 40000 minus the settlement 35950.
        GL_TopUpOtpActivity otp = payDialog(repledge(page, "40000"), false);
        String sms = smsOtp();
        // The wrong code changes only the first digit, so it keeps six digits and always differs:
        // "912345" becomes "012345", and "123456" becomes "923456".
        verify(otp, sms.charAt(0) == '9' ? "0" + sms.substring(1) : "9" + sms.substring(1));
        // The rejected code leaves the same OTP screen open, so the right code is then submitted
        // on it.
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        succeed(otp, sms);
        // The savings figure follows from the balance of 25450.75 that
        // creditGoesToAnExternalAccount finds unchanged, plus the 4050 credit, which gives
        // 29500.75.
        assertEquals("40000.00", loan().get("Balance").getAsString());
        assertEquals("29500.75", sbBalance()); // 40000 less the settlement 35950
    }

    @Test
    public void theAmountMustLieBetweenSettlementAndMaximum() throws Exception {
        JsonObject second = loan().deepCopy(); // settlement 20950
        second.addProperty("AcNo", "001020000012349");
        second.addProperty("Balance", "20000.00");
        // The second loan is added before openList(2), which waits for two adapter items.
        BankServer.data().getAsJsonArray("goldLoans").add(second);
        RecyclerView rows = list(openList(2));
        // The first row's showHide is tapped without waiting, so its delayed schemes arrive while
        // the second row is being expanded.
        rows.getChildAt(0).findViewById(R.id.showHide).performClick();
        TestSupport.awaitReply(); // the first loan's schemes are shown 500 ms later: meanwhile the second loan is opened
        expand(rows.getChildAt(1));
        // The messages below name 35950 and 45000, the first loan's figures and not the second
        // loan's 20950, so the page must belong to the first row.
        View page = page(rows.getChildAt(0));
        // There are three rejected inputs: an empty amount, 35949 (one below the settlement) and
        // 45001 (one above the maximum), each typed with the ₹ prefix.
        String[] amounts = {"", "35949", "45001"};
        String[] messages = {"Invalid Amount!", "Amount should be greater than Settlement Amount! (₹ 35950.00)",
                "Amount should be less than Max Loan Amount! (₹ 45000.00)"};
        for (int i = 0; i < amounts.length; i++) {
            ((EditText) page.findViewById(R.id.netAmount)).setText("₹" + amounts[i]);
            page.findViewById(R.id.repledge).performClick();
            assertEquals(messages[i], text(ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessage), 0));
        }
        // 40000 lies inside the allowed range, so repledge opens the next screen, whose seek bar
        // spans from the settlement to the maximum.
        SeekBar bar = repledge(page, "40000").findViewById(R.id.seekBar);
        assertEquals(35950, bar.getMin());
        assertEquals(45000, bar.getMax());
    }

    @Test
    public void aRowBoundToAnExpandedRowsViewStartsCollapsed() throws Exception {
        // This adds 29 copies, giving 30 loans; for example, i = 1 gives AcNo "0010200000" + 12349
        // = "001020000012349".
        for (int i = 1; i < 30; i++) {
            JsonObject other = loan().deepCopy();
            other.addProperty("AcNo", "0010200000" + (12348 + i));
            BankServer.data().getAsJsonArray("goldLoans").add(other);
        }
        RecyclerView rows = list(openList(30));
        expand(rows.getChildAt(0));
        // Scrolling 5000 px moves the list far enough that the expanded first row's view can be
        // rebound to a later loan.
        rows.scrollBy(0, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < rows.getChildCount(); i++)
            assertEquals(text(rows.getChildAt(i), R.id.invID), View.GONE, rows.getChildAt(i).findViewById(R.id.schemeLyt).getVisibility());
    }

    @Test
    public void creditGoesToAnExternalAccount() throws Exception {
        // 45000 is the maximum, which leaves 45000 − 35950 = 9050 above the settlement.
        GL_TopUpRepledgeActivity r = repledge(expand(list(openList()).getChildAt(0)), "45000");
        r.findViewById(R.id.continueButton).performClick();
        // reduce((a, b) -> b) keeps the last AlertDialog that was shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).reduce((a, b) -> b).get();
        dialog.findViewById(R.id.rbOtherBanks).performClick();
        RecyclerView accounts = dialog.findViewById(R.id.recyclerview);
        // The other-bank option loads the payee accounts, and the test waits for the single row
        // before tapping it.
        idleUntil(() -> accounts.getChildCount() == 1, 10_000);
        accounts.getChildAt(0).performClick();
        succeed(pay(r, dialog), smsOtp());
        assertEquals("45000.00", loan().get("Balance").getAsString());
        // The savings balance stays at 25450.75 because the surplus went to the external account.
        assertEquals("25450.75", sbBalance());
    }

    @Test
    public void payingInterestAndChargesRenewsTheLoanAsItIs() throws Exception {
        GL_TopUpRepledgeActivity r = repledge(expand(list(openList()).getChildAt(0)), "40000");
        // Renewing with principle replaces the top-up, so the entered 40000 does not become the
        // new balance.
        r.findViewById(R.id.renewWithPrinciple).performClick();
        r.findViewById(R.id.continueButton).performClick();
        AlertDialog gateway = (AlertDialog) ShadowDialog.getLatestDialog();
        gateway.findViewById(R.id.rbOtherBanks).performClick(); // the payment gateway
        // The pay button ignores taps within a second, so the main looper is advanced first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        gateway.findViewById(R.id.btPayAmount).performClick();
        TestSupport.awaitReply();
        // The order is the first pending entry whose "what" field is "payment".
        JsonObject order = BankServer.data().getAsJsonObject("pending").entrySet().stream().map(e -> e.getValue().getAsJsonObject())
                .filter(o -> o.get("what").getAsString().equals("payment")).findFirst().get();
        assertEquals("950.00", order.get("amount").getAsString()); // the amount the dialog shows
        // After the gateway order is checked, the same charge is paid from the own account, whose
        // dialog heading must read "Pay ₹ 950.00".
        succeed(payDialog(r, true), smsOtp());
        // 35000 + 850 + 100 = 35950, the settlement, so the principal stays at 35000.
        assertEquals("35000.00", loan().get("Balance").getAsString());
        assertEquals("0.00", loan().get("Interest").getAsString());
        assertEquals("24500.75", sbBalance()); // interest 850 and charges 100 paid
    }

    private GL_TopUpActivity openList() {
        return openList(1);
    }

    private GL_TopUpActivity openList(int loans) {
        GL_TopUpActivity a = Robolectric.buildActivity(GL_TopUpActivity.class).setup().get();
        // The wait needs both the expected item count and at least one laid-out child, because the
        // callers read getChildAt(0) right away.
        idleUntil(() -> list(a).getAdapter().getItemCount() == loans && list(a).getChildCount() > 0, 10_000);
        return a;
    }

    /** Opens a loan's schemes and gives the 6-month scheme's page. */
    private View expand(View row) {
        row.findViewById(R.id.showHide).performClick();
        return page(row);
    }

    /** The 6-month scheme's page of an opened row, once shown (the fetched schemes are shown 500 ms later). */
    private View page(View row) {
        ViewPager pager = row.findViewById(R.id.viewpager);
        idleUntil(() -> {
            // Each poll advances the main looper by 100 ms, so the 500 ms delay before the schemes
            // are shown passes in simulated time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return pager.getChildCount() > 0;
        }, 10_000);
        // Pages are matched by their schemeName text, and an AssertionError is thrown when no page
        // reads "Gold Loan 6 months".
        for (int i = 0; i < pager.getChildCount(); i++)
            if (text(pager.getChildAt(i), R.id.schemeName).equals("Gold Loan 6 months"))
                return pager.getChildAt(i);
        throw new AssertionError("no 6-month scheme");
    }

    private GL_TopUpRepledgeActivity repledge(View page, String amount) {
        ((EditText) page.findViewById(R.id.netAmount)).setText("₹" + amount);
        page.findViewById(R.id.repledge).performClick();
        // The page's context is the list activity, whose started Intent carries the amount to the
        // repledge screen.
        Intent next = shadowOf((Activity) page.getContext()).getNextStartedActivity();
        return Robolectric.buildActivity(GL_TopUpRepledgeActivity.class, next).setup().get();
    }

    /** Continue, then the dialog's own-account option (credit to or pay from the savings account). */
    private GL_TopUpOtpActivity payDialog(GL_TopUpRepledgeActivity r, boolean pay) {
        r.findViewById(R.id.continueButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The expected headings hold only for an amount of 40000, which is what both callers pass.
        assertEquals(pay ? "Pay ₹ 950.00" : "Transfer ₹ 4050.00", text(dialog.findViewById(R.id.tvPaymentDialogHeading), 0));
        return pay(r, dialog);
    }

    private GL_TopUpOtpActivity pay(GL_TopUpRepledgeActivity r, AlertDialog dialog) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the button ignores taps within a second
        dialog.findViewById(R.id.btPayAmount).performClick();
        // The OTP activity is built only once the payment has started it.
        idleUntil(() -> shadowOf(r).peekNextStartedActivity() != null, 10_000);
        return Robolectric.buildActivity(GL_TopUpOtpActivity.class, shadowOf(r).getNextStartedActivity()).setup().get();
    }

    private void verify(GL_TopUpOtpActivity otp, String code) {
        // The toast count taken before submitting lets the wait end on a new toast or when
        // GoldLoanOpeningTest.answered() returns true.
        int toasts = ShadowToast.shownToastCount();
        ((EditText) otp.findViewById(R.id.txtOTP)).setText(code);
        otp.findViewById(R.id.btn_otpSubmit).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > toasts || GoldLoanOpeningTest.answered(), 10_000);
    }

    private void succeed(GL_TopUpOtpActivity otp, String code) {
        verify(otp, code);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shadowOf(otp).peekNextStartedActivity() != null, 10_000);
        assertEquals(HomePageGridActivity.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
    }

    private static String smsOtp() {
        // String.valueOf turns a missing SMS into "null", so find() fails the assertion instead of
        // throwing; the first standalone six-digit number is taken.
        Matcher m = Pattern.compile("\\b(\\d{6})\\b").matcher(String.valueOf(BankServer.lastSms(MOBILE)));
        assertEquals(true, m.find());
        return m.group(1);
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recyclerview);
    }

    private static String text(View v, int id) {
        // An id of 0 means v itself is the TextView.
        return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
    }

    private static JsonObject loan() throws Exception {
        // Index 0 is the seeded loan, because the tests append their extra loans after it.
        return BankServer.data().getAsJsonArray("goldLoans").get(0).getAsJsonObject();
    }

    private static String sbBalance() throws Exception {
        // This reads the first account of the first customer, the savings account the credits and
        // payments use.
        return BankServer.data().getAsJsonArray("customers").get(0).getAsJsonObject().getAsJsonArray("accounts")
                .get(0).getAsJsonObject().get("balAmt").getAsString();
    }
}
