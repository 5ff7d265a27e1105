/*
 * Drives the TDS exemption flow from login to the list of filed requests. TestSupport.fresh and
 * loginHome must run before the landing screen is built, because the screen loads PAN and request
 * date from BankServer after login. The test attaches files by clicking the attach row, choosing
 * the second dialog item and feeding the picker result back to the landing screen. It then saves
 * the request, passes the OTP screen and checks both the server record and the view screen. Later
 * steps depend on the order of earlier ones, since each reads BankServer data or toasts left by
 * the step before.
 */
package com.norriria.tds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.kanjikodescb.mybank.R;
import com.norriria.TestSupport;
import com.norriria.directaccopening.OTPVerificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import bankserver.BankServer;

/** TDS exemption filed with a file and an OTP against the bank stand-in; the list of exemptions. */
@RunWith(RobolectricTestRunner.class)
public class TdsExemptionTest {

    /**
     * Reads the text of the TextView with this id on the given screen; a view of another type
     * fails with ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Attaches through the picker the file at uri. */
    static void attach(TDSLandingActivity landing, Uri uri) {
        landing.findViewById(R.id.linearLayout16).performClick();
        // Item 1 of the dialog opened by the attach row is the choice that starts a picker
        // activity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // getNextStartedActivity removes the picker intent from the queue, and receiveResult hands
        // back RESULT_OK with uri as data, as a real picker would.
        shadowOf(landing).receiveResult(shadowOf(landing).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void filesExemptionWithAttachmentAndOtpThenListsIt() throws Exception {
        TestSupport.fresh();
        TestSupport.loginHome(TestSupport.ACNO, TestSupport.DOB, TestSupport.MOBILE);
        TDSLandingActivity landing = Robolectric.buildActivity(TDSLandingActivity.class, new Intent()).setup().get();
        // The PAN arrives asynchronously, so this polls for up to 10 s before reading the other
        // fields.
        TestSupport.idleUntil(() -> text(landing, R.id.tvPAN).equals("PAN : ABCDE1234F"), 10_000);
        assertEquals("Request Date : 01/04/2024", text(landing, R.id.filedDate));
        landing.findViewById(R.id.btnSave).performClick();
        // Saving with nothing attached is refused, and no request reaches the server.
        assertEquals("Please Attach supporting file", ShadowToast.getTextOfLatestToast());

        File form = new File(landing.getFilesDir(), "form15g.pdf");
        Files.write(form.toPath(), "%PDF-1.4 form 15G".getBytes());
        Uri formUri = FileProvider.getUriForFile(landing, "com.kanjikodescb.mybank.provider", form);
        // a PDF of 5 MB that its provider hands over in parts is refused, and leaves nothing attached
        Uri big = FileProvider.getUriForFile(landing, "com.kanjikodescb.mybank.provider", new File(landing.getFilesDir(), "annexure.pdf"));
        // 5 * 1024 * 1024 = 5,242,880 bytes, which is above the 4 MB (4,194,304 bytes) limit named
        // in the toast.
        byte[] bigPdf = new byte[5 * 1024 * 1024];
        // The content resolver returns the stream from TestSupport.inParts for this uri, so the
        // size check must add up every part it reads rather than trust one read.
        shadowOf(landing.getContentResolver()).registerInputStreamSupplier(big, () -> TestSupport.inParts(bigPdf));
        attach(landing, formUri);
        // The oversized file comes right after a valid one, which shows that a refusal also clears
        // the earlier attachment.
        attach(landing, big);
        assertEquals("Selected file should be less than 4 MB.", ShadowToast.getTextOfLatestToast());
        // The label falls back to its default text, so nothing stays attached.
        assertEquals("Attachment", text(landing, R.id.fileName));
        landing.findViewById(R.id.btnSave).performClick();
        assertEquals("Please Attach supporting file", ShadowToast.getTextOfLatestToast());

        attach(landing, formUri);
        assertEquals("form15g.pdf", text(landing, R.id.fileName));
        // Base64.DEFAULT ends its output with a newline, so trim is needed for the contains check
        // to match the logged form.
        String attached = Base64.encodeToString(Files.readAllBytes(form.toPath()), Base64.DEFAULT).trim();
        // The encoded file body must not show up in any log message.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains(attached)));
        landing.findViewById(R.id.btnSave).performClick();
        // Saving starts the OTP screen asynchronously, so this waits for the intent without
        // removing it from the queue.
        TestSupport.idleUntil(() -> shadowOf(landing).peekNextStartedActivity() != null, 10_000);
        Intent toOtp = shadowOf(landing).getNextStartedActivity();
        // The OTP screen gets the request type "6" through its intent.
        assertEquals("6", toOtp.getStringExtra("type"));

        OTPVerificationActivity otp = Robolectric.buildActivity(OTPVerificationActivity.class, toOtp).setup().get();
        ((EditText) otp.findViewById(R.id.txtOTP)).setText("000000");
        otp.findViewById(R.id.btn_otpSubmit).performClick();
        // A wrong code gives a toast and leaves the screen open.
        TestSupport.idleUntil(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        ((EditText) otp.findViewById(R.id.txtOTP)).setText(BankServer.lastSms(TestSupport.MOBILE).replaceAll("\\D*(\\d{6}).*", "$1"));
        // The code sent by SMS is the first run of six digits after any leading non-digits in
        // BankServer's last message to this mobile.
        otp.findViewById(R.id.btn_otpSubmit).performClick();
        // A correct code finishes the OTP screen with RESULT_OK.
        TestSupport.idleUntil(otp::isFinishing, 10_000);
        assertEquals(Activity.RESULT_OK, shadowOf(otp).getResultCode());
        // The filed request is the first entry of the first customer's "tds" array on the server.
        JsonObject filed = BankServer.data().getAsJsonArray("customers").get(0).getAsJsonObject().getAsJsonArray("tds").get(0).getAsJsonObject();
        assertEquals("Submitted", filed.get("Status").getAsString());

        // The landing screen only reloads once it receives the OTP screen's result.
        shadowOf(landing).receiveResult(toOtp, Activity.RESULT_OK, null);
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // After reloading, the request date changes to today in dd/MM/yyyy form.
        TestSupport.idleUntil(() -> text(landing, R.id.filedDate).equals("Request Date : " + today), 10_000);

        landing.findViewById(R.id.btnView).performClick();
        TDSViewActivity view = Robolectric.buildActivity(TDSViewActivity.class, shadowOf(landing).getNextStartedActivity()).setup().get();
        ListView list = view.findViewById(R.id.tdsList);
        TestSupport.idleUntil(() -> list.getAdapter() != null, 10_000);
        // The view screen lists exactly the one request filed above.
        assertEquals(1, list.getAdapter().getCount());
    }
}
