/*
 * Exercises the settings screens as a logged-in customer: changing the mPIN, the first-login PIN
 * change, changing the language, deactivating other registrations and resetting the PIN by
 * fingerprint, then the PIN rules. Tests move between screens by clicking and passing the started
 * intent to the next Robolectric.buildActivity, so the "Activity" extra ("ChangePin", "MpinReset"
 * or "Regmpin") picks the mode of Setng_ChangemPinActivity. login() checks the result of each
 * change by typing a PIN on the mPIN screen and returning either the next screen or the refusal
 * toast. Requests that reach the bank are waited for with TestSupport.idleUntil, with a 10-second
 * limit. The "showFingerPrint" entry of the "Bio" preference is set before a submit and polled
 * afterwards, to detect a reply handled after its screen is gone.
 */
package com.norriria.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kanjikodescb.mybank.R;
import com.norriria.TestSupport;
import com.norriria.helpers.SecuredSharedPreference;
import com.norriria.registration.Reg_mPinActivity;
import com.talreria.mybank.HomePageGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import bankserver.BankServer;

/**
 * Settings as a logged-in customer: change mPIN, first-login mPIN, language, deactivation of
 * other registrations, mPIN reset by fingerprint; then the PIN rules.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.fresh();
    }

    /** Logs in as the seeded customer and opens settings. */
    private Setngs_HomeActivity settings() {
        // The login comes first, so settings opens for the seeded customer.
        TestSupport.loginHome(TestSupport.ACNO, TestSupport.DOB, TestSupport.MOBILE);
        return Robolectric.buildActivity(Setngs_HomeActivity.class).setup().get();
    }

    /** The activity that a click on the given view of from starts. */
    private static Intent click(Activity from, int id) {
        from.findViewById(id).performClick();
        // getNextStartedActivity consumes the intent, so each click is read once.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Fills the PIN form and submits it. */
    private static void submit(Setng_ChangemPinActivity a, String old, String pin, String confirm) {
        ((EditText) a.findViewById(R.id.edit_oldPin)).setText(old);
        ((EditText) a.findViewById(R.id.edit_newPin)).setText(pin);
        ((EditText) a.findViewById(R.id.edit_cnfrmPin)).setText(confirm);
        // No wait follows the click, so callers that expect a local refusal read the toast at
        // once.
        a.findViewById(R.id.btn_changePin).performClick();
    }

    /** Submits and waits for the screen it goes to. */
    private static Intent submitted(Setng_ChangemPinActivity a, String old, String pin, String confirm) {
        submit(a, old, pin, confirm);
        // peekNextStartedActivity leaves the intent in place, so the call below returns the same
        // one.
        TestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 10_000);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Logs in with pin on the mPIN screen; gives the next screen's class name, or the toast of a refused PIN. */
    private static String login(String pin) {
        // Cleared so that a toast from an earlier step cannot be taken for a refusal.
        ShadowToast.reset();
        Reg_mPinActivity a = TestSupport.typePin(pin);
        // Either outcome ends the wait: a started screen means the PIN was accepted, a toast that
        // it was refused.
        TestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null, 10_000);
        Intent next = shadowOf(a).getNextStartedActivity();
        // Both outcomes are strings, so callers compare the result with a class name or with a
        // resource string.
        return next == null ? ShadowToast.getTextOfLatestToast() : next.getComponent().getClassName();
    }

    /**
     * Only looks up the string resource; it shows no toast.
     */
    private String toast(int id) {
        return app.getString(id);
    }

    @Test
    public void changesPinFromSettingsAndOnlyTheNewPinLogsIn() {
        Intent change = click(settings(), R.id.btn_Account);
        assertEquals("ChangePin", change.getStringExtra("Activity"));
        Setng_ChangemPinActivity a = Robolectric.buildActivity(Setng_ChangemPinActivity.class, change).setup().get();
        // "1234" is taken as the current PIN after loginHome; the new PIN must be entered the same
        // way twice.
        Intent next = submitted(a, "1234", "5678", "5678");
        assertEquals(toast(R.string.your_pin_changed_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(Reg_mPinActivity.class.getName(), next.getComponent().getClassName());
        // The old PIN is tried first and refused, then the new one reaches the home page.
        assertEquals(toast(R.string.sorry_your_pin_is_invalid), login("1234"));
        assertEquals(HomePageGridActivity.class.getName(), login("5678"));
    }

    @Test
    public void changeOrResetAnsweredAfterTheScreenIsGoneIsKept() {
        settings();
        SecuredSharedPreference bio = new SecuredSharedPreference(app, "Bio", 0);
        // Each row is {mode, old PIN, new PIN}. The first round changes 1234 to 5678; the second
        // resets to 9753 with an empty old PIN, which reset mode does not ask for.
        for (String[] t : new String[][]{{"ChangePin", "1234", "5678"}, {"MpinReset", "", "9753"}}) {
            Intent i = new Intent(app, Setng_ChangemPinActivity.class).putExtra("Activity", t[0]);
            ActivityController<Setng_ChangemPinActivity> c = Robolectric.buildActivity(Setng_ChangemPinActivity.class, i).setup();
            // Set to "3" before each submit, so a later "1" can only come from this round's reply.
            bio.putSecuredString("showFingerPrint", "3");
            submit(c.get(), t[1], t[2], t[2]);
            c.pause().stop().destroy(); // the device is turned before the bank answers
            // The wait ends when the reply, handled after the screen was destroyed, has written
            // "1".
            TestSupport.idleUntil(() -> bio.getSecuredString("showFingerPrint", "").equals("1"), 10_000);
            // Logging in with the new PIN proves that the change was kept.
            assertEquals(HomePageGridActivity.class.getName(), login(t[2]));
        }
    }

    @Test
    public void firstLoginChangesTheSmsPinAndEndsAtThePinScreen() {
        Intent change = TestSupport.registerAndLogin("001001000022222", "01/01/1990", "9812345678");
        assertEquals("Regmpin", change.getStringExtra("Activity"));
        Setng_ChangemPinActivity a = Robolectric.buildActivity(Setng_ChangemPinActivity.class, change).setup().get();
        // On a first login the old PIN is the one sent by SMS to that number.
        Intent next = submitted(a, TestSupport.smsPin("9812345678"), "2468", "2468");
        assertEquals(Reg_mPinActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void changesLanguageAndRestartsAtHomeInIt() {
        Setngs_HomeActivity settings = settings();
        // The three arrays are read by the same index: Hindi pairs with "hi" and the label
        // "बदलें", English with "en" and "Change".
        int[] radios = {R.id.radio_hindi, R.id.radio_english};
        String[] languages = {"hi", "en"}, changeTexts = {"बदलें", "Change"};
        for (int i = 0; i < radios.length; i++) {
            ChangeLanguageActivity a = Robolectric.buildActivity(ChangeLanguageActivity.class, click(settings, R.id.languagechangebtn)).setup().get();
            a.findViewById(radios[i]).performClick();
            a.findViewById(R.id.btnchange).performClick();
            // Changing the language asks for confirmation first.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent home = shadowOf(a).getNextStartedActivity();
            assertEquals(HomePageGridActivity.class.getName(), home.getComponent().getClassName());
            // Home is started with FLAG_ACTIVITY_CLEAR_TASK, so screens opened in the old language
            // do not stay on the back stack.
            assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            // A screen started now opens in the chosen language, which the language screen shows as chosen.
            ChangeLanguageActivity next = Robolectric.buildActivity(ChangeLanguageActivity.class).setup().get();
            assertEquals(languages[i], next.getResources().getConfiguration().getLocales().get(0).getLanguage());
            // The matching radio button must be checked, and the button's label must be in the
            // chosen language.
            assertTrue(((RadioButton) next.findViewById(radios[i])).isChecked());
            assertEquals(changeTexts[i], ((TextView) next.findViewById(R.id.btnchange)).getText().toString());
        }
    }

    @Test
    public void deactivatesTheCustomersOtherRegistrations() throws Exception {
        // A second active device owned by "C1001" is added to the bank's data before login; the
        // assertions rely on that owner being the seeded customer.
        JsonObject other = new JsonObject();
        other.addProperty("owner", "C1001");
        other.addProperty("active", true);
        BankServer.data().getAsJsonObject("devices").add("other-phone", other);
        Setngs_HomeActivity s = settings();
        // The deactivate button is visible for this customer.
        assertEquals(View.VISIBLE, s.findViewById(R.id.deactivateBtn).getVisibility());
        s.findViewById(R.id.deactivateBtn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settings finishes once the deactivation reply is handled.
        TestSupport.idleUntil(s::isFinishing, 10_000);
        // The count is 1: only "other-phone" is counted, not the device in use.
        assertEquals("1 other registration(s) deactivated", ShadowToast.getTextOfLatestToast());
        // JsonObject.add keeps the object passed to it, so reading other shows the server's
        // change.
        assertEquals(false, other.get("active").getAsBoolean());
    }

    @Test
    public void resetsPinByFingerprint() {
        // Hardware present and one enrolled fingerprint, the device state in which the fingerprint
        // reset is reachable.
        ShadowFingerprintManager fp = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fp.setIsHardwareDetected(true);
        fp.setDefaultFingerprints(1);
        TestSupport.loginHome(TestSupport.ACNO, TestSupport.DOB, TestSupport.MOBILE);
        // A changed PIN stores "1", which the home page turns into "3": reset by fingerprint is offered.
        new SecuredSharedPreference(app, "Bio", 0).putSecuredString("showFingerPrint", "3");
        Setngs_HomeActivity s = Robolectric.buildActivity(Setngs_HomeActivity.class).setup().get();
        FingerPrintValidationActivity v = Robolectric.buildActivity(FingerPrintValidationActivity.class, click(s, R.id.btn_Resetmpin)).setup().get();
        // A failed match only changes the prompt's text and starts nothing; the success that
        // follows starts the reset.
        fp.authenticationFails();
        assertEquals(toast(R.string.authentication_failed), ((TextView) v.findViewById(R.id.textfingerprint)).getText().toString());
        fp.authenticationSucceeds();
        Intent reset = shadowOf(v).getNextStartedActivity();
        assertEquals("MpinReset", reset.getStringExtra("Activity"));
        Setng_ChangemPinActivity a = Robolectric.buildActivity(Setng_ChangemPinActivity.class, reset).setup().get();
        // In reset mode the old-PIN field is hidden, so an empty old PIN is submitted.
        assertEquals(View.GONE, a.findViewById(R.id.edit_oldPin).getVisibility());
        Intent next = submitted(a, "", "9753", "9753");
        // The toast says the PIN was reset, and the flow ends at the mPIN screen, where the new
        // PIN logs in.
        assertEquals(toast(R.string.reset_your_pin_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(Reg_mPinActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(HomePageGridActivity.class.getName(), login("9753"));
    }

    /** Submits the form and checks the toast it gives. */
    private void assertRefused(Setng_ChangemPinActivity a, String old, String pin, String confirm, int message) {
        submit(a, old, pin, confirm);
        assertEquals(toast(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pinRulesGiveTheCodesMessages() {
        Setng_ChangemPinActivity a = Robolectric.buildActivity(Setng_ChangemPinActivity.class, click(settings(), R.id.btn_Account)).setup().get();
        // "12" is two digits, so the 4-digit rule refuses it before any other check runs.
        assertRefused(a, "12", "5678", "5678", R.string.oops_your_pin_should_be_4_digits);
        // A new PIN equal to the old one is refused, and the confirm mismatch below ("5678"
        // against "5670") is refused too, both without a request.
        assertRefused(a, "1234", "1234", "1234", R.string.should_provide_new_pin);
        assertRefused(a, "1234", "5678", "5670", R.string.oops_your_pin_is_incorrect);
        ShadowToast.reset();
        // A well-formed but wrong old PIN reaches the bank, so the test waits for the refusal
        // toast.
        submit(a, "9999", "5678", "5678");
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null, 10_000);
        assertEquals(toast(R.string.oops_your_old_pin_is_incorrect), ShadowToast.getTextOfLatestToast());
        // Opened from settings, Cancel goes back there.
        assertEquals(Setngs_HomeActivity.class.getName(), click(a, R.id.btn_changePincancel).getComponent().getClassName());

        // Reset mode is built directly here, without going through the fingerprint check.
        Intent reset = new Intent(app, Setng_ChangemPinActivity.class).putExtra("Activity", "MpinReset");
        Setng_ChangemPinActivity r = Robolectric.buildActivity(Setng_ChangemPinActivity.class, reset).setup().get();
        // "567" has three digits, so the length rule applies in reset mode too.
        assertRefused(r, "", "567", "567", R.string.oops_your_pin_should_be_4_digits);
        assertRefused(r, "", "5678", "5670", R.string.oops_your_pin_is_incorrect);
        // No refusal in reset mode starts a screen.
        assertNull(shadowOf(r).peekNextStartedActivity());
        // None of these changed the PIN.
        assertEquals(HomePageGridActivity.class.getName(), login("1234"));
    }
}
