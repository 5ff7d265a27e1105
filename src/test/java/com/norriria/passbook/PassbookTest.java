/*
 * Robolectric tests cover the passbook screens against the BankServer data: the date-range screen,
 * which either opens the transaction history or downloads a statement PDF, the all-accounts list
 * with a term deposit's details and certificate, and the two my-requests lists. setUp resets,
 * clears FileProvider's static root cache and logs in, so every test starts from the home session.
 * range() is the common entry: it builds the range screen and fills in the account and both dates,
 * and the test then taps OK or download. PDFs are checked through savedPdf, which waits for the
 * view Intent and reads the single matching file from the app's external Documents folder. Several
 * tests empty the server's "tokens" object to act as an expired session, or destroy a screen
 * mid-request and check that no new toast appears.
 */
package com.norriria.passbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.kanjikodescb.mybank.R;
import com.norriria.TestSupport;
import com.norriria.accountopening.AccountOpeningRequestFragment;
import com.norriria.accountopening.Ac_OpenMyRequestsActivity;
import com.norriria.accountopening.ChequeBookRequestFragment;
import com.norriria.registration.Reg_mPinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import bankserver.BankServer;

/** Passbook, mini statement (range, statement PDF), account details with its certificate, my requests. */
@RunWith(RobolectricTestRunner.class)
public class PassbookTest {
    /**
     * This is the account number of the seeded fixed deposit used by the details and certificate
     * tests.
     */
    private static final String FD = "001002000012346";

    @Before
    public void setUp() throws Exception {
        TestSupport.fresh();
        // FileProvider keeps the folders of the first test's install; each test is a new install.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        TestSupport.loginHome(TestSupport.ACNO, TestSupport.DOB, TestSupport.MOBILE);
    }

    private Pasbk_trnscnFromToActivity range(String acno, String from, String to) {
        Pasbk_trnscnFromToActivity a = Robolectric.buildActivity(Pasbk_trnscnFromToActivity.class).setup().get();
        Spinner s = a.findViewById(R.id.spinnerAccno);
        // The loop selects each spinner entry equal to acno, and when none matches, the spinner
        // keeps its default selection.
        for (int i = 0; i < s.getCount(); i++)
            if (s.getItemAtPosition(i).equals(acno))
                s.setSelection(i);
        ((EditText) a.findViewById(R.id.editFrom)).setText(from);
        ((EditText) a.findViewById(R.id.editTo)).setText(to);
        return a;
    }

    /** The PDF that the app saved (named for the path that gave it) and opened, as text. */
    private static String savedPdf(String name) throws Exception {
        // The PDF viewer is started from the application context, so the wait watches the
        // application's started activities.
        TestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10_000);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        // Only files whose names start with the given prefix are listed, and exactly one must
        // exist.
        File[] files = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                .listFiles((d, n) -> n.startsWith(name));
        assertEquals(1, files.length);
        // ISO-8859-1 maps each byte to one char, so the binary PDF reads as text without loss, and
        // the trimmed text must end with the %%EOF trailer.
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF-") && text.trim().endsWith("%%EOF"));
        return text;
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void miniStatementShowsExactlyTheTransactionsOfTheRange() {
        Pasbk_trnscnFromToActivity a = range(TestSupport.ACNO, "05/01/2024", "18/01/2024");
        a.findViewById(R.id.btnOk).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The range screen passes the dd/MM/yyyy input on in yyyy-MM-dd form.
        assertEquals("2024-01-05", next.getStringExtra("From"));
        Activity history = Robolectric.buildActivity(Pasbk_trnscnHistoryActivity.class, next).setup().get();
        ListAdapter rows = ((ListView) history.findViewById(R.id.listViewTransactions)).getAdapter();
        // Only two transactions fall between 5 and 18 January.
        assertEquals(2, rows.getCount());
        assertEquals("Salary January", ((HashMap<?, ?>) rows.getItem(0)).get("particulars"));
        assertEquals("ATM withdrawal", ((HashMap<?, ?>) rows.getItem(1)).get("particulars"));
        assertEquals(View.GONE, history.findViewById(R.id.emptyText).getVisibility());

        // The same Intent is reused with a range from 19 January to 4 February, which returns no
        // rows, so the empty text shows.
        next.putExtra("From", "2024-01-19").putExtra("To", "2024-02-04");
        history = Robolectric.buildActivity(Pasbk_trnscnHistoryActivity.class, next).setup().get();
        assertEquals(0, ((ListView) history.findViewById(R.id.listViewTransactions)).getAdapter().getCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.emptyText).getVisibility());
    }

    @Test
    public void rangeRulesGiveTheScreensMessages() {
        // Tomorrow is taken from the device clock, 24 hours ahead, in the same dd/MM/yyyy form the
        // screen reads.
        String tomorrow = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(
                new Date(System.currentTimeMillis() + 24L * 3600 * 1000));
        // Each case holds From, To and the expected toast: an empty From, a To after today, and a
        // From later than To.
        String[][] cases = {{"", "18/01/2024", str(R.string.required_all_fields)},
                {"05/01/2024", tomorrow, str(R.string.oops_selected_date_is_greater)},
                {"18/01/2024", "05/01/2024", str(R.string.oops_selected_date_is_incorrect)}};
        for (String[] c : cases) {
            Pasbk_trnscnFromToActivity a = range(TestSupport.ACNO, c[0], c[1]);
            a.findViewById(R.id.btnOk).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // A rejected range starts no activity.
            assertEquals(null, shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void downloadStatementSavesAndOpensThePdfOfTheRange() throws Exception {
        // The range covers February 2024, which has 29 days.
        range(TestSupport.ACNO, "01/02/2024", "29/02/2024").findViewById(R.id.downloadStatementButton).performClick();
        String pdf = savedPdf("ministatement-pdf");
        assertTrue(pdf.contains("Rent February") && pdf.contains("Salary February"));
        // January's salary and the RD instalment lie outside February and must not appear in the
        // PDF.
        assertTrue(!pdf.contains("Salary January") && !pdf.contains("RD instalment"));
    }

    @Test
    public void statementAnswersEmptyAndErrorGiveTheirMessages() throws Exception {
        // The June range gives an empty statement, which the test expects to show the download
        // error toast.
        range(TestSupport.ACNO, "01/06/2024", "30/06/2024").findViewById(R.id.downloadStatementButton).performClick();
        TestSupport.idleUntil(() -> str(R.string.file_download_error).equals(ShadowToast.getTextOfLatestToast()), 10_000);

        BankServer.data().add("tokens", new JsonObject()); // the session has expired
        range(TestSupport.ACNO, "01/02/2024", "29/02/2024").findViewById(R.id.downloadStatementButton).performClick();
        TestSupport.idleUntil(() -> str(R.string.some_thing_went_wrong_please_try_after_some_time)
                .equals(ShadowToast.getTextOfLatestToast()), 10_000);
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        // Neither request may leave a file, so the Documents folder must be missing or empty.
        assertTrue(dir.list() == null || dir.list().length == 0);
    }

    @Test
    public void passbookShowsAccountsAndADepositsDetailsWithItsCertificate() throws Exception {
        Pasbk_AllacountsActivity a = Robolectric.buildActivity(Pasbk_AllacountsActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listViewAccounts);
        // The seeded customer has three accounts.
        assertEquals(3, list.getCount());
        int fd = -1;
        // The fixed deposit's row is found by its account number; if it is not found, fd stays -1
        // and the next line throws.
        for (int i = 0; i < list.getCount(); i++)
            if (FD.equals(((HashMap<?, ?>) list.getItemAtPosition(i)).get("acno")))
                fd = i;
        assertEquals("100000.00", ((HashMap<?, ?>) list.getItemAtPosition(fd)).get("balAmt"));
        list.performItemClick(null, fd, fd);
        // Idling runs the work the item click posts, after which the details table is filled.
        shadowOf(Looper.getMainLooper()).idle();

        TableLayout details = a.findViewById(R.id.detailsTableLayout);
        TableRow first = (TableRow) details.getChildAt(0);
        assertEquals("Scheme", ((TextView) first.getChildAt(0)).getText().toString());
        assertEquals("Fixed Deposit 1 year", ((TextView) first.getChildAt(1)).getText().toString());
        // Showing the details hides the accounts list and reveals the certificate download.
        assertEquals(View.GONE, list.getVisibility());
        View download = a.findViewById(R.id.downloadTermDepositDoc);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        // The certificate PDF must name the deposit's account number.
        assertTrue(savedPdf("certificate-pdf").contains(FD));
    }

    /** The user leaves the account's details before the bank refuses the certificate (the session has expired). */
    @Test
    public void certificateRefusedAfterTheDetailsWereLeft() throws Exception {
        ActivityController<Pasbk_AllacountsActivity> c = Robolectric.buildActivity(Pasbk_AllacountsActivity.class).setup();
        ListView list = c.get().findViewById(R.id.listViewAccounts);
        for (int i = 0; i < list.getCount(); i++)
            if (FD.equals(((HashMap<?, ?>) list.getItemAtPosition(i)).get("acno")))
                list.performItemClick(null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
        // Tokens are emptied only after the details are open, so only the certificate request
        // fails.
        BankServer.data().add("tokens", new JsonObject());
        int toasts = ShadowToast.shownToastCount();
        c.get().findViewById(R.id.downloadTermDepositDoc).performClick();
        // The screen is destroyed right after the tap, before the refusal is handled.
        c.pause().stop().destroy();
        TestSupport.awaitTasks();
        // After the background tasks finish, no new toast may have appeared for the refusal.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void myRequestsShowsOpeningAndChequeBookRequestsInTwoTabs() {
        Ac_OpenMyRequestsActivity a = Robolectric.buildActivity(Ac_OpenMyRequestsActivity.class).setup().get();
        // The lists' views only exist once the tab fragments are created, so the wait checks that
        // each view exists and has an adapter.
        TestSupport.idleUntil(() -> a.findViewById(R.id.listViewFeedbackStatus) != null
                && ((ListView) a.findViewById(R.id.listViewFeedbackStatus)).getAdapter() != null
                && ((ListView) a.findViewById(R.id.listViewChequeBook)).getAdapter() != null, 10_000);
        assertEquals(2, ((TabLayout) a.findViewById(R.id.tabLayout)).getTabCount());
        // Each tab's first row comes from its own server list: an opening request in one and a
        // cheque book request in the other.
        HashMap<?, ?> opening = (HashMap<?, ?>) ((ListView) a.findViewById(R.id.listViewFeedbackStatus)).getAdapter().getItem(0);
        assertEquals("Recurring Deposit", opening.get("request"));
        HashMap<?, ?> cheque = (HashMap<?, ?>) ((ListView) a.findViewById(R.id.listViewChequeBook)).getAdapter().getItem(0);
        assertEquals("CB1001", cheque.get("refid"));
    }

    /** A session that has expired sends each of the two lists back to the mPIN screen. */
    @Test
    public void myRequestsOfAnExpiredSessionGoBackToTheMpinScreen() throws Exception {
        BankServer.data().add("tokens", new JsonObject());
        // Each fragment is hosted alone in a plain FragmentActivity, so a finish or redirect can
        // come only from that fragment.
        for (Fragment requests : new Fragment[]{new AccountOpeningRequestFragment(), new ChequeBookRequestFragment()}) {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, requests).commitNow();
            // The host finishing marks the redirect, after which the mPIN screen Intent and the
            // authentication toast are checked.
            TestSupport.idleUntil(host::isFinishing, 10_000);
            assertEquals(Reg_mPinActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
            assertEquals(str(R.string.token_authentication_failed), ShadowToast.getTextOfLatestToast());
        }
    }

    /** The user leaves my requests before the bank's lists come back. */
    @Test
    public void myRequestsLeftBeforeTheListsCameBack() throws Exception {
        ActivityController<Ac_OpenMyRequestsActivity> c = Robolectric.buildActivity(Ac_OpenMyRequestsActivity.class);
        int toasts = ShadowToast.shownToastCount();
        synchronized (BankServer.class) { // the bank answers once the screen is gone
            c.setup();
            // While the lock is held, the screen is set up, both fragments are attached, and the
            // screen is destroyed.
            TestSupport.idleUntil(() -> c.get().getSupportFragmentManager().getFragments().size() == 2, 10_000);
            c.pause().stop().destroy();
        }
        // The lock is released before waiting, so the replies can only arrive after the screen is
        // gone, and the toast count must not change.
        TestSupport.awaitTasks();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
