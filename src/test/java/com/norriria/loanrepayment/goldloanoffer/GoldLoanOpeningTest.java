/*
 * Drives the gold loan opening screens under Robolectric against BankServer: the terms dialog and
 * packet list of GL_OpeningActivity, the amount and scheme of GL_OpeningSummaryActivity, the
 * account and nominee steps of GL_PaymentActivity, and GL_AddExtAccActivity for an outside
 * account. The helpers openPackets, choosePackets, schemeAndContinue and submit chain, each
 * building the next activity from the intent the previous one started. Tests that change the
 * customer's accounts in BankServer.data() log in again with typePin so the app sees the change.
 * Results are read from the "goldLoans" and "goldPackets" arrays and the SB balance.
 */
package com.norriria.loanrepayment.goldloanoffer;

import static com.norriria.TestSupport.ACNO;
import static com.norriria.TestSupport.DOB;
import static com.norriria.TestSupport.MOBILE;
import static com.norriria.TestSupport.idleUntil;
import static com.norriria.TestSupport.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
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

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import bankserver.BankServer;

/** A gold loan opened against pledged packets, from the terms to the loan, as the logged-in seeded customer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class GoldLoanOpeningTest {

    @Before
    public void login() throws Exception {
        TestSupport.fresh();
        // The home intent is not kept; the tests build their activities directly.
        TestSupport.loginHome(ACNO, DOB, MOBILE);
    }

    @Test
    public void packetsFromOneBranchBecomeALoanCreditedToTheOwnAccount() throws Exception {
        // an older savings account, listed first, whose number lies inside the chosen one's
        JsonObject older = account(ACNO).deepCopy();
        older.addProperty("acno", "1000012345");
        // The copy gets no transactions of its own.
        older.add("transactions", new JsonArray());
        JsonArray accounts = new JsonArray();
        // The copy goes first, ahead of the existing accounts, and the new array then replaces the
        // customer's list.
        accounts.add(older);
        accounts.addAll(customer().getAsJsonArray("accounts"));
        customer().add("accounts", accounts);
        TestSupport.typePin(TestSupport.smsPin(MOBILE)); // logs in again, with both accounts

        // PKT1001 and PKT1002 come from one branch; the second test shows PKT1003 does not share
        // it.
        Intent summary = choosePackets("PKT1001", "PKT1002");
        GL_OpeningSummaryActivity s = Robolectric.buildActivity(GL_OpeningSummaryActivity.class, summary).setup().get();
        // The net weight shown is that of both packets together.
        assertEquals("31.2 g", text(s, R.id.netWeight));
        Intent payment = schemeAndContinue(s, "50000");
        GL_PaymentActivity p = Robolectric.buildActivity(GL_PaymentActivity.class, payment).setup().get();
        p.findViewById(R.id.continueButton).performClick(); // transfer now
        // Picked by number, so the loan goes to ACNO rather than the older account listed first.
        pick(p, R.id.spDebitAccount, ACNO); // the second entry
        p.findViewById(R.id.continueButton).performClick(); // own account
        // Six entries mean the relationships have loaded.
        idleUntil(() -> ((Spinner) p.findViewById(R.id.relationship_spinner)).getCount() == 6, 10_000);
        ((EditText) p.findViewById(R.id.nominee)).setText("Sita Kumar");
        pick(p, R.id.relationship_spinner, "Spouse");
        ((EditText) p.findViewById(R.id.current_age)).setText("10");
        ((EditText) p.findViewById(R.id.et_guardianname)).setText("Anil Kumar");
        // With the age of 10 and the guardian above, the loan records IsMinor "1"; a full Kerala
        // address is chosen first so that changing the state can be checked.
        pick(p, R.id.spinner_state, "Kerala");
        pick(p, R.id.spinner_district, "Ernakulam");
        pick(p, R.id.spinner_pin, "Kakkanad");
        pick(p, R.id.spinner_state, "Tamil Nadu");
        // Changing the state reloads two district entries and clears the post office list to a
        // single entry.
        idleUntil(() -> ((Spinner) p.findViewById(R.id.spinner_district)).getCount() == 2, 10_000);
        assertEquals(1, ((Spinner) p.findViewById(R.id.spinner_pin)).getCount()); // Kerala's post offices are gone
        pick(p, R.id.spinner_district, "Coimbatore");
        pick(p, R.id.spinner_pin, "Coimbatore HO");
        submit(p);

        JsonObject loan = lastLoan();
        assertEquals("PKT1001,PKT1002", loan.get("GoldPacketNo").getAsString());
        assertEquals("50000.00", loan.get("Balance").getAsString());
        assertEquals(ACNO, loan.get("ToAcNo").getAsString());
        // Pairs of field and expected value; each field name is also the assertion message.
        String[] nominee = {"NomineeRelation", "3", "IsMinor", "1", "NomStateID", "2", "NomDist_ID", "21", "NomPost", "641001"};
        for (int i = 0; i < nominee.length; i += 2)
            assertEquals(nominee[i], nominee[i + 1], loan.get(nominee[i]).getAsString());
        // The 50000 credited raises the seeded account from 25450.75, the balance the third test
        // leaves it at, to 75450.75.
        assertEquals("75450.75", sbBalance());
        // Of the three packets listed, the two pledged are gone and one remains.
        assertEquals(1, BankServer.data().getAsJsonArray("goldPackets").size());
    }

    @Test
    public void packetsMustComeFromOneBranchAndTheAmountStayWithinLimits() {
        GL_OpeningActivity o = openPackets();
        // Continue with nothing ticked is refused.
        o.findViewById(R.id.continueButton).performClick();
        assertEquals("Please select one packet", ShadowToast.getTextOfLatestToast());
        tick(o, "PKT1001");
        tick(o, "PKT1003");
        o.findViewById(R.id.continueButton).performClick();
        // PKT1001 and PKT1003 are refused together as coming from different branches.
        assertEquals("Please select packets from same branch", ShadowToast.getTextOfLatestToast());

        GL_OpeningSummaryActivity s = Robolectric.buildActivity(GL_OpeningSummaryActivity.class, choosePackets("PKT1001")).setup().get();
        ((EditText) s.findViewById(R.id.applyAmount)).setText("₹999");
        // 999 is below the minimum of 1000, which the dialog's message gives.
        s.findViewById(R.id.buttonGetSchemes).performClick();
        assertEquals("Minimum amount is ₹ 1000.", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessage)));
        // 12 g at 6000 a gram, 70% for the 12-month scheme: 50400 is the most
        schemeAndContinue(s, "50401");
        assertEquals("₹ 50400.00", text(s, R.id.eligibleAmount));
        // An amount over the eligible one brings a dialog and starts nothing, so schemeAndContinue
        // returned null here.
        assertEquals("Entered amount is greater than eligible amount.", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessage)));
        assertEquals(null, shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void stepsReturnTheirCodesAndAnAddedExternalAccountTakesALaterTransfer() throws Exception {
        // Marking the seeded account IsAllowTransaction false takes it out of the credit choices
        // once the app logs in again.
        account(ACNO).addProperty("IsAllowTransaction", false);
        TestSupport.typePin(TestSupport.smsPin(MOBILE)); // logs in again: no account to credit
        // A 15000 loan on PKT1003 alone.
        GL_PaymentActivity p = Robolectric.buildActivity(GL_PaymentActivity.class,
                schemeAndContinue(Robolectric.buildActivity(GL_OpeningSummaryActivity.class, choosePackets("PKT1003")).setup().get(), "15000"))
                .setup().get();
        // Transfer later is chosen, which the loan records as IsTransferLater "1".
        p.findViewById(R.id.transferLater).performClick();
        p.findViewById(R.id.continueButton).performClick();
        p.findViewById(R.id.continueButton).performClick(); // no own account is listed
        assertEquals("Select an account", ShadowToast.getTextOfLatestToast());
        p.findViewById(R.id.rbOtherBanks).performClick();
        // One outside account is listed before any is added.
        idleUntil(() -> list(p).getAdapter().getItemCount() == 1, 10_000);
        assertEquals(View.VISIBLE, p.findViewById(R.id.validationOptionsLyt).getVisibility()); // IsPennydropActive "1"
        p.findViewById(R.id.continueButton).performClick();
        assertEquals("Select an account", ShadowToast.getTextOfLatestToast()); // TYPE_ERROR keeps the step

        // Adds a second outside account through GL_AddExtAccActivity.
        p.findViewById(R.id.addNewAc).performClick();
        Intent add = shadowOf(p).getNextStartedActivity();
        GL_AddExtAccActivity a = Robolectric.buildActivity(GL_AddExtAccActivity.class, add).setup().get();
        int[] ids = {R.id.accNoET, R.id.confirmAccNo, R.id.ifsc, R.id.edit_bankname, R.id.edit_branchname};
        String[] values = {"123456789012", "123456789012", "SBIN0001234", "State Bank", "Kochi"};
        for (int i = 0; i < ids.length; i++)
            ((EditText) a.findViewById(ids[i])).setText(values[i]);
        // The account number is typed twice, once as its confirmation.
        a.findViewById(R.id.btnSubmit).performClick();
        // On success the screen finishes with RESULT_OK and "success" under "result_key".
        idleUntil(a::isFinishing, 10_000);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("success", shadowOf(a).getResultIntent().getStringExtra("result_key"));

        p.findViewById(R.id.rbOtherBanks).performClick();
        // Two rows now: the earlier one and the one just added.
        idleUntil(() -> list(p).getChildCount() == 2, 10_000);
        // Chooses the new account by its number.
        row(list(p), R.id.acNo, "123456789012").performClick();
        p.findViewById(R.id.transferToSB).performClick(); // validate now
        // With "relations" removed, the relationship request gets no list.
        BankServer.data().remove("relations"); // the relationships don't load
        p.findViewById(R.id.continueButton).performClick();
        // The second tap reaches the nominee step, where the empty name is flagged.
        p.findViewById(R.id.continueButton).performClick();
        assertEquals(p.getString(R.string.please_enter_nominee_name), ((EditText) p.findViewById(R.id.nominee)).getError().toString());
        FutureTask<Void> after = new FutureTask<>(() -> null);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this empty task ends only after
        // the relationship task queued before it; get waits up to ten seconds.
        AsyncTask.SERIAL_EXECUTOR.execute(after); // runs once the relationships are answered
        after.get(10, TimeUnit.SECONDS);
        // The idle then delivers that task's result on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) p.findViewById(R.id.nominee)).setText("Sita Kumar");
        p.findViewById(R.id.continueButton).performClick();
        // With no relationships loaded none can be picked, and the step is refused.
        assertEquals(p.getString(R.string.please_select_relationship), ShadowToast.getTextOfLatestToast());
        // Tapping the switch drops the nominee, so the step can go on without one.
        p.findViewById(R.id.sNomineeDetailsStatus).performClick(); // no nominee
        submit(p);

        JsonObject loan = lastLoan();
        // The outside account is credited, and both choices are recorded as "1".
        assertEquals("123456789012", loan.get("ToAcNo").getAsString());
        assertEquals("1", loan.get("IsTransferLater").getAsString());
        assertEquals("1", loan.get("IsValidateNow").getAsString());
        // The seeded account keeps 25450.75, the balance the first test credits 50000 onto.
        assertEquals("25450.75", sbBalance());
    }

    /** Accepts the terms (first without the tick) and waits for the packets. */
    private GL_OpeningActivity openPackets() {
        // Built with no intent; the terms dialog shows as it starts.
        GL_OpeningActivity o = Robolectric.buildActivity(GL_OpeningActivity.class).setup().get();
        AlertDialog tnc = (AlertDialog) ShadowDialog.getLatestDialog();
        // Continue without the tick leaves the terms dialog showing.
        tnc.findViewById(R.id.continueButton).performClick();
        assertTrue(tnc.isShowing());
        tnc.findViewById(R.id.tncCheckBox).performClick();
        tnc.findViewById(R.id.continueButton).performClick();
        // Three packets are listed for the seeded customer.
        idleUntil(() -> list(o).getChildCount() == 3, 10_000);
        return o;
    }

    /**
     * Ticks each packet, continues, checks that the summary screen is started, and returns that
     * consumed intent.
     */
    private Intent choosePackets(String... packets) {
        GL_OpeningActivity o = openPackets();
        for (String p : packets)
            tick(o, p);
        o.findViewById(R.id.continueButton).performClick();
        Intent next = shadowOf(o).getNextStartedActivity();
        assertEquals(GL_OpeningSummaryActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Gets the schemes for amount, takes the 12-month loan scheme, waits for its rate and taps Continue. */
    private Intent schemeAndContinue(GL_OpeningSummaryActivity s, String amount) {
        EditText amountEt = s.findViewById(R.id.applyAmount);
        shadowOf(s).setCurrentFocus(amountEt); // typing into the field focuses it
        // The field is typed with its "₹" prefix, as the minimum-amount check also does.
        amountEt.setText("₹" + amount);
        s.findViewById(R.id.buttonGetSchemes).performClick();
        idleUntil(() -> s.findViewById(R.id.schemeLyt).getVisibility() == View.VISIBLE, 10_000);
        ((Spinner) s.findViewById(R.id.spRepaymentOption)).setSelection(1);
        // Position 1 is taken as the 12-month scheme; its rate of 10.0 % shows the scheme has
        // loaded.
        idleUntil(() -> text(s, R.id.roi).equals("10.0 %"), 10_000);
        assertEquals(View.VISIBLE, s.findViewById(R.id.continueButton).getVisibility());
        s.findViewById(R.id.continueButton).performClick();
        // Null when Continue was refused.
        return shadowOf(s).getNextStartedActivity();
    }

    /**
     * Submits, waits for the bank's answer, taps its OK and checks that the app returns to the
     * home screen.
     */
    private void submit(GL_PaymentActivity p) {
        p.findViewById(R.id.continueButton).performClick();
        idleUntil(GoldLoanOpeningTest::answered, 10_000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shadowOf(p).peekNextStartedActivity() != null, 10_000);
        assertEquals(HomePageGridActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }

    /** The bank's answer shows in an AlertDialog (not the progress one). */
    static boolean answered() {
        // ProgressDialog is an AlertDialog subclass, so it is excluded to tell the answer apart
        // from the wait.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
    }


    /**
     * Finds the packet's row by its number and taps that row's checkbox.
     */
    private static void tick(Activity a, String packet) {
        row(list(a), R.id.packetNo, packet).findViewById(R.id.packetCb).performClick();
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recyclerview);
    }

    /**
     * Sees only attached children, so every row searched for must be laid out; the class's h2000dp
     * screen height gives room for all of them.
     */
    private static View row(RecyclerView rv, int id, String text) {
        for (int i = 0; i < rv.getChildCount(); i++)
            if (text(rv.getChildAt(i).findViewById(id)).equals(text))
                return rv.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * The last entry of "goldLoans" is the loan just opened.
     */
    private static JsonObject lastLoan() throws Exception {
        var loans = BankServer.data().getAsJsonArray("goldLoans");
        return loans.get(loans.size() - 1).getAsJsonObject();
    }

    /**
     * The first customer is the seeded one the tests log in as.
     */
    private static JsonObject customer() throws Exception {
        return BankServer.data().getAsJsonArray("customers").get(0).getAsJsonObject();
    }

    /**
     * Searches the customer's accounts by number and fails the test if none matches.
     */
    private static JsonObject account(String acno) throws Exception {
        for (var a : customer().getAsJsonArray("accounts"))
            if (a.getAsJsonObject().get("acno").getAsString().equals(acno))
                return a.getAsJsonObject();
        throw new AssertionError("no account " + acno);
    }

    private static String sbBalance() throws Exception {
        return account(ACNO).get("balAmt").getAsString();
    }
}
