package com.norriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.kanjikodescb.mybank.R;
import com.norriria.registration.EulaCertificateActivity;
import com.norriria.registration.Reg_mPinActivity;
import com.norriria.registration.RegistrationActivity;
import com.talreria.mybank.HomePageGridActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.BindException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import bankserver.BankServer;

/**
 * Robolectric helpers shared by the app's tests: fresh() starts/resets the bank stand-in (a fresh install);
 * register() fills RegistrationActivity as a user would; typePin() types on Reg_mPinActivity's keypad;
 * loginHome() registers, logs in with the "SMS" mPIN, accepts the first login's terms and gives the
 * HomePageGridActivity intent; idleUntil() runs the main looper until an AsyncTask's result shows; awaitTasks()
 * until the AsyncTasks started so far have been handled.
 */
public final class TestSupport {
    public static final String ACNO = "001001000012345", DOB = "15/08/1985", MOBILE = "9876543210";

    private TestSupport() {
    }

    /**
     * Starts the stand-in with its seed data; notifications are allowed (else the mPIN screen first asks for them).
     * Port 8089 is shared with test runs in other worktrees: waits up to 10 minutes for it.
     */
    public static void fresh() throws Exception {
        for (int tries = 0; ; tries++) {
            try {
                BankServer.start();
                break;
            } catch (BindException busy) {
                if (tries == 60)
                    throw busy;
            }
        }
        BankServer.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /** The bytes as a provider's pipe hands them over: in parts, available() telling only what has come. */
    public static InputStream inParts(byte[] bytes) {
        int part = Math.min(bytes.length, 64 * 1024);
        return new SequenceInputStream(new ByteArrayInputStream(bytes, 0, part),
                new ByteArrayInputStream(bytes, part, bytes.length - part));
    }

    /** Runs the main looper until cond holds; fails after timeoutMs. */
    public static void idleUntil(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not met in " + timeoutMs + " ms");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Fills and submits the registration form (dob "dd/MM/yyyy" through the date picker), accepts the mobile prompt. */
    public static RegistrationActivity fillRegistration(Intent intent, String acno, String dob, String cc, String mobile) {
        RegistrationActivity a = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.edit_accno)).setText(acno);
        ((EditText) a.findViewById(R.id.txtCountryCode)).setText(cc);
        ((EditText) a.findViewById(R.id.edit_mobileNo)).setText(mobile);
        if (!dob.isEmpty()) {
            a.findViewById(R.id.edit_dob).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            String[] d = dob.split("/");
            picker.updateDate(Integer.parseInt(d[2]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[0]));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        a.findViewById(R.id.btn_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_accept).performClick();
        awaitReply();
        return a;
    }

    /** Runs the main looper until no progress dialog shows (the AsyncTask's reply has been handled). */
    public static void awaitReply() {
        idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()), 10_000);
    }

    /** Waits until the AsyncTasks started so far have handed back their replies, and runs the main looper on them. */
    public static void awaitTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertEquals(true, done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Selects the spinner entry whose text contains label, once the spinner holds it, and waits until the
     * choice has held for 300 ms (a late lookup answer may rebuild the spinner).
     */
    public static void pick(Activity a, int id, String label) {
        Spinner s = a.findViewById(id);
        long[] held = {0};
        idleUntil(() -> {
            for (int i = 0; s.getAdapter() != null && i < s.getCount(); i++)
                if (s.getItemAtPosition(i).toString().contains(label) && !String.valueOf(s.getSelectedItem()).contains(label)) {
                    s.setSelection(i);
                    held[0] = 0;
                }
            if (!String.valueOf(s.getSelectedItem()).contains(label))
                return false;
            held[0] = held[0] == 0 ? System.currentTimeMillis() : held[0];
            return System.currentTimeMillis() - held[0] > 300;
        }, 10_000);
    }

    /** Registers this device as the seeded customer; gives the mPIN screen's intent (after the success dialog's OK). */
    public static Intent register(String acno, String dob, String mobile) {
        RegistrationActivity a = fillRegistration(new Intent(), acno, dob, "+91", mobile);
        assertNotNull(resultDialog());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Reg_mPinActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The showing AlertDialog (not a progress dialog), or null. */
    public static AlertDialog resultDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing() ? (AlertDialog) d : null;
    }

    /** The mPIN in the stand-in's last "SMS" to mobile. */
    public static String smsPin(String mobile) {
        Matcher m = Pattern.compile("\\b(\\d{4})\\b").matcher(String.valueOf(BankServer.lastSms(mobile)));
        assertEquals(true, m.find());
        return m.group(1);
    }

    /** Opens the mPIN screen, types pin on its keypad; gives the screen once the bank's reply is handled. */
    public static Reg_mPinActivity typePin(String pin) {
        Reg_mPinActivity a = Robolectric.buildActivity(Reg_mPinActivity.class, new Intent()).setup().get();
        int[] keys = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
                R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};
        for (char c : pin.toCharArray())
            a.findViewById(keys[c - '0']).performClick();
        awaitReply();
        return a;
    }

    /** Registers the seeded customer and logs in with the mPIN "sent" by SMS; gives the intent the login started. */
    public static Intent registerAndLogin(String acno, String dob, String mobile) {
        register(acno, dob, mobile);
        Activity a = typePin(smsPin(mobile));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** registerAndLogin, then accepts the first login's terms; gives the HomePageGridActivity intent. */
    public static Intent loginHome(String acno, String dob, String mobile) {
        Intent next = registerAndLogin(acno, dob, mobile);
        if (next.getComponent().getClassName().equals(EulaCertificateActivity.class.getName())) {
            Activity eula = Robolectric.buildActivity(EulaCertificateActivity.class, next).setup().get();
            eula.findViewById(R.id.btn_Accept).performClick();
            next = shadowOf(eula).getNextStartedActivity();
        }
        assertEquals(HomePageGridActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
