/*
 * Starts Reg_SplashActivity and follows what it shows in three device states. A new device gets a
 * consent dialog, a device already registered and holding an mPIN gets the mPIN screen, and a
 * device with a remote-access package installed gets a list with only an exit button. The splash
 * reaches its result after the main looper has run, so waitForDialog and nextScreen idle the
 * looper repeatedly for up to 10 seconds instead of checking once. registeredStart registers the
 * device by posting straight to BankServer.BASE over HTTP, using the same UUID that the app reads,
 * and then starts the splash. show and texts print a dialog's visible text to standard output.
 */
package com.norriria.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kanjikodescb.mybank.R;
import com.norriria.TestSupport;
import com.norriria.helpers.HelperFunctions;
import com.norriria.helpers.SecuredSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import bankserver.BankServer;

/**
 * The app's start (the README's start command): Reg_SplashActivity against the bank stand-in,
 * printing what the screen shows for a new device, a registered device and a device with a
 * remote-access app.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void bank() throws Exception {
        // Runs before each test, so every splash starts from TestSupport.fresh()'s state.
        TestSupport.fresh();
    }

    @Test
    public void newDeviceIsAskedForConsentAndAcceptMovesOn() {
        Reg_SplashActivity splash = start();
        // The consent dialog is told apart from other dialogs by its accept button.
        Dialog consent = waitForDialog(R.id.buttonaccept);
        show("A new device", consent);
        TextView text = consent.findViewById(R.id.txtcontent);
        assertTrue(text.getText().length() > 0);
        assertEquals(app.getString(R.string.reject), ((Button) consent.findViewById(R.id.buttonreject)).getText().toString());
        consent.findViewById(R.id.buttonaccept).performClick();
        // The screen opened by Accept is read as the next started activity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The stand-in says IsAcopenActive = 1: the options screen (new or existing customer).
        assertEquals(Reg_OptionsActivity.class.getName(), next.getComponent().getClassName());
        System.out.println("Accept opens " + next.getComponent().getShortClassName());
    }

    @Test
    public void rejectEndsTheApp() {
        Reg_SplashActivity splash = start();
        // Rejecting must finish the splash without opening any other screen.
        waitForDialog(R.id.buttonreject).findViewById(R.id.buttonreject).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void registeredDeviceWithItsMpinOpensTheMpinScreen() throws Exception {
        // Both phone permissions are granted before the start, so the splash can go on without
        // asking.
        shadowOf(app).grantPermissions(PHONE);
        Intent next = nextScreen(registeredStart());
        assertEquals(Reg_mPinActivity.class.getName(), next.getComponent().getClassName());
        System.out.println("A registered device: the splash opens " + next.getComponent().getShortClassName());
    }

    @Test
    public void registeredDeviceOpensTheMpinScreenOnceThePhonePermissionIsGranted() throws Exception {
        Reg_SplashActivity splash = registeredStart();
        // Without the permissions, the splash asks for them; the wait ends once a request is
        // recorded, and its code must be 100.
        TestSupport.idleUntil(() -> shadowOf(splash).getLastRequestedPermission() != null, 10_000);
        assertEquals(100, shadowOf(splash).getLastRequestedPermission().requestCode);
        shadowOf(splash).getNextStartedActivity(); // the system's permission prompt
        shadowOf(app).grantPermissions(PHONE);
        // The permission result is delivered by hand with code 100 and one GRANTED per entry of
        // PHONE, in the same order.
        splash.onRequestPermissionsResult(100, PHONE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Reg_mPinActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    }

    /**
     * Two permissions, in the order that the results array above follows.
     */
    private static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS};

    /** Registers this device with the bank as the seeded customer, saves its mPIN and starts the splash. */
    private Reg_SplashActivity registeredStart() throws Exception {
        // The device's UUID is sent as macID, so the bank ties the registration to this device.
        String device = new HelperFunctions(app).getUUID();
        // The form is built by plain concatenation with no encoding, so no value may contain '&'
        // or '='; the country code is sent as 91, without a plus sign.
        String answer = post("/passbook/register/", "appKey=" + app.getString(R.string.appKey) + "&macID=" + device
                + "&accountno=001001000012345&dob=15/08/1985&mobileno=9876543210&countryCode=91");
        // Success is checked as the literal text "status":"true" in the reply, which is also the
        // assertion message; a reply with other spacing would not match.
        assertTrue(answer, answer.contains("\"status\":\"true\""));
        // Storing an mPIN makes this device look registered and set up when the splash reads its
        // preferences.
        new SecuredSharedPreference(app, "mPin", Context.MODE_PRIVATE).putSecuredString("mPin", "1234");
        return start();
    }

    /** Idles the main looper until the splash opens a screen; gives its intent. */
    private static Intent nextScreen(Reg_SplashActivity splash) {
        Intent next = null;
        // Each round idles the looper and then polls once; the loop stops at the first started
        // intent or after 10 seconds of wall-clock time.
        for (long end = System.currentTimeMillis() + 10_000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("no screen opened", next);
        return next;
    }

    @Test
    public void remoteAccessAppGivesTheExitOnlyList() {
        // A PackageInfo with its ApplicationInfo filled in is installed in the shadow package
        // manager, so the splash sees this package among the installed ones.
        PackageInfo remote = new PackageInfo();
        remote.packageName = "com.anydesk.anydeskandroid";
        remote.applicationInfo = new android.content.pm.ApplicationInfo();
        remote.applicationInfo.packageName = remote.packageName;
        remote.applicationInfo.name = "AnyDesk";
        shadowOf(app.getPackageManager()).installPackage(remote);
        Reg_SplashActivity splash = start();
        Dialog list = waitForDialog(R.id.btn_exit);
        RecyclerView apps = list.findViewById(R.id.rvAppsList);
        // The list is laid out at 1000 by 1000 so its rows exist as child views before show()
        // walks the view tree.
        apps.measure(0, 0);
        apps.layout(0, 0, 1000, 1000);
        // Exactly one entry: the package installed above.
        assertEquals(1, apps.getAdapter().getItemCount());
        show("A device with a remote-access app", list);
        list.findViewById(R.id.btn_exit).performClick();
        assertTrue(splash.isFinishing());
    }

    private Reg_SplashActivity start() {
        // setup() runs create, start and resume; the controller is not kept because no test here
        // changes the splash's lifecycle afterwards.
        ActivityController<Reg_SplashActivity> c = Robolectric.buildActivity(Reg_SplashActivity.class).setup();
        return c.get();
    }

    /** Idles the main looper until the latest dialog holds the given view. */
    private static Dialog waitForDialog(int viewId) {
        // Each round idles the looper and then checks the newest dialog; requiring it to be
        // showing and to contain viewId means an older or dismissed dialog is not returned.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.findViewById(viewId) != null)
                return d;
        }
        throw new AssertionError("no dialog with the view " + viewId);
    }

    /** Prints the texts of a dialog's views, buttons in brackets. */
    private static void show(String title, Dialog d) {
        StringBuilder out = new StringBuilder("== " + title + ": the screen shows\n");
        texts(d.getWindow().getDecorView(), out);
        System.out.print(out);
    }

    private static void texts(View v, StringBuilder out) {
        // Returning before the recursion means a hidden group hides all of its descendants too.
        if (v.getVisibility() != View.VISIBLE)
            return;
        // Button extends TextView, so buttons pass the first test and are then bracketed; views
        // with empty text print nothing.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.append(v instanceof Button ? "  [" + ((TextView) v).getText() + "]\n" : "  " + ((TextView) v).getText() + "\n");
        // Children are visited depth-first in index order, so the printed lines follow the order
        // of the layout.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), out);
    }

    private static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BankServer.BASE + path).openConnection();
        // Setting doOutput turns the request into a POST, because HttpURLConnection switches from
        // GET when a body is written.
        c.setDoOutput(true);
        // The body stream is closed before the reply is read.
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an HTTP error status, so a failed request fails the test
        // instead of returning text.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
