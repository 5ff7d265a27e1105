/*
 * Drives the registration screens under Robolectric: each test builds an activity, types into its
 * fields, clicks, and then checks a toast, a dialog or the next started activity. The tests cover
 * the options screen's routing and update prompt, registration by customers and non-customers,
 * upgrading a non-customer device, the legacy form and the forgotten-mPIN flow. fillOutsider and
 * registerOutsider are static and not private, so other code in the package can use them to put a
 * registered non-customer device in place. Steps that reach the bank wait with TestSupport helpers
 * before asserting. Steps that start a screen from a dialog button idle the main looper first, so
 * that posted work runs before the started intent is read.
 */
package com.norriria.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.kanjikodescb.mybank.R;
import com.norriria.DB.DatabaseHelper;
import com.norriria.TestSupport;
import com.norriria.helpers.SecuredSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bankserver.BankServer;

/** Options, registration and upgrade, the legacy form, forgotten mPIN; the form's field checks. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * Used for string resources and as the Context of DatabaseHelper and SecuredSharedPreference;
     * a local of the same name in optionsRouteCustomersAndPromptUpdates hides it, so that test
     * writes this.app.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from whatever state TestSupport.fresh() sets
        // up rather than from an earlier test's registration.
        TestSupport.fresh();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls give successive
     * screens; if nothing was started it returns null and the getComponent call throws, which
     * fails the test.
     */
    private static String started(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Fills the non-customer's form (Reg_OptionsActivity's "New customer") and submits it; gives the screen once the reply is handled. */
    static Reg_OutsideUserActivity fillOutsider(String firstName, String lastName, String mobile, String email) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are filled.
        Reg_OutsideUserActivity a = Robolectric.buildActivity(Reg_OutsideUserActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edit_firstName)).setText(firstName);
        ((EditText) a.findViewById(R.id.edit_lastName)).setText(lastName);
        ((EditText) a.findViewById(R.id.edit_mobileNo)).setText(mobile);
        ((EditText) a.findViewById(R.id.edit_email)).setText(email);
        // The screen is returned only after TestSupport.awaitReply(), so callers can read a toast
        // or dialog that comes from the bank's answer.
        a.findViewById(R.id.btn_submit).performClick();
        TestSupport.awaitReply();
        return a;
    }

    /** A non-customer registers this device on the form; the bank's message, then the mPIN screen. */
    static void registerOutsider() {
        Reg_OutsideUserActivity a = fillOutsider("Deepa", "Nair", "9000000001", "deepa@mail.example");
        // The dialog's text is compared literally; any change in the bank's wording breaks this
        // helper for every caller.
        AlertDialog done = TestSupport.resultDialog();
        assertEquals("Registration successful. You will receive an mPIN by SMS", shadowOf(done).getMessage().toString());
        // The mPIN screen is started from the button's handler, so the looper is idled before the
        // started activity is read.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Reg_mPinActivity.class.getName(), started(a));
    }

    /**
     * The code travels as a String extra, so options(5) puts "5" under "serverAppCode"; the screen
     * compares it with the app's own R.string.app_code.
     */
    private Reg_OptionsActivity options(int serverAppCode) {
        Intent i = new Intent().putExtra("serverAppCode", String.valueOf(serverAppCode));
        return Robolectric.buildActivity(Reg_OptionsActivity.class, i).setup().get();
    }

    @Test
    public void optionsRouteCustomersAndPromptUpdates() {
        // Parsed so that app + 1 and app + 2 can be built: with app_code 7, those calls pass "8"
        // and "9".
        int app = Integer.parseInt(this.app.getString(R.string.app_code));
        Reg_OptionsActivity o = options(app);
        // An equal server code shows no update dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        o.findViewById(R.id.btn_newcustomer).performClick();
        // The two clicks are checked in order because started() consumes each intent as it reads
        // it.
        assertEquals(Reg_OutsideUserActivity.class.getName(), started(o));
        o.findViewById(R.id.btn_existingcustomer).performClick();
        assertEquals(RegistrationActivity.class.getName(), started(o));
        // SIM registration (install type 1): no phone-number hint on this host, and the screen says so
        o = Robolectric.buildActivity(Reg_OptionsActivity.class, new Intent().putExtra("install_type", 1)).setup().get();
        o.findViewById(R.id.btn_existingcustomer).performClick();
        // The toast comes from posted work, so it is read only after the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("An error occurred!", ShadowToast.getTextOfLatestToast());

        // A server code one above the app's gives an optional prompt: its button in R.id.later
        // reads "Later", and the dialog can be cancelled.
        options(app + 1);
        AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Later", ((TextView) optional.findViewById(R.id.later)).getText().toString());
        assertTrue(shadowOf(optional).isCancelable());

        // Two above gives the forced form of the same dialog: the same view says "Exit", and the
        // dialog cannot be cancelled.
        o = options(app + 2);
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit", ((TextView) forced.findViewById(R.id.later)).getText().toString());
        assertFalse(shadowOf(forced).isCancelable());
        // While the forced prompt is up, Existing customer starts no screen.
        o.findViewById(R.id.btn_existingcustomer).performClick();
        assertNull(shadowOf(o).getNextStartedActivity());
    }

    @Test
    public void registrationStoresKeysAndSendsMpin() {
        // The SMS carries "1234", yet the stored mPIN right after registration is "0"; both are
        // checked.
        TestSupport.register(TestSupport.ACNO, TestSupport.DOB, TestSupport.MOBILE);
        assertEquals("1234", TestSupport.smsPin(TestSupport.MOBILE));
        DatabaseHelper db = new DatabaseHelper(app);
        // getKey2() gives a map whose "mobno" entry must hold the registered number.
        assertEquals(TestSupport.MOBILE, db.getKey2().get("mobno"));
        assertEquals("Anil Kumar", db.getCustomerName());
        assertEquals("0", new SecuredSharedPreference(app, "mPin", 0).getSecuredString("mPin", ""));
    }

    @Test
    public void registrationAnsweredAfterTheFormIsGoneStoresTheKeys() {
        // The controller is kept so the form can be destroyed while its request is still pending.
        ActivityController<RegistrationActivity> c = Robolectric.buildActivity(RegistrationActivity.class).setup();
        RegistrationActivity a = c.get();
        ((EditText) a.findViewById(R.id.edit_accno)).setText(TestSupport.ACNO);
        ((EditText) a.findViewById(R.id.edit_dob)).setText(TestSupport.DOB);
        ((EditText) a.findViewById(R.id.txtCountryCode)).setText("+91");
        ((EditText) a.findViewById(R.id.edit_mobileNo)).setText(TestSupport.MOBILE);
        a.findViewById(R.id.btn_submit).performClick();
        // Submitting first shows a dialog; the request goes out only when its accept button is
        // clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_accept).performClick();
        c.pause().stop().destroy(); // the device is turned before the bank answers
        SecuredSharedPreference mPin = new SecuredSharedPreference(app, "mPin", 0);
        // The wait ends when the mPIN preference reads "0", the value a normal registration
        // stores; seeing it with no live form shows that the reply was still handled. The limit is
        // 10 000 ms.
        TestSupport.idleUntil(() -> mPin.getSecuredString("mPin", "").equals("0"), 10_000);
        assertEquals(TestSupport.MOBILE, new DatabaseHelper(app).getKey2().get("mobno"));
    }

    @Test
    public void registrationFieldChecksAndUnknownCustomer() {
        // Each row is {country code, account number, DOB, mobile, expected toast}, and each row
        // breaks one field. For example, the 14-digit account gives the invalid-account toast,
        // while a well-formed 15-digit unknown account, or the known account with DOB 16/08/1985,
        // gives the not-registered toast.
        String[][] cases = {
                {"", TestSupport.ACNO, TestSupport.DOB, TestSupport.MOBILE, app.getString(R.string.enter_country_code)},
                {"+91", "", TestSupport.DOB, TestSupport.MOBILE, app.getString(R.string.enter_account_number)},
                {"+91", "00100100001234", TestSupport.DOB, TestSupport.MOBILE, app.getString(R.string.enter_valid_account_number)},
                {"+91", TestSupport.ACNO, TestSupport.DOB, "", app.getString(R.string.enter_mobile_number)},
                {"+91", TestSupport.ACNO, TestSupport.DOB, "9876", app.getString(R.string.enter_valid_mobile_number)},
                {"+91", TestSupport.ACNO, "", TestSupport.MOBILE, app.getString(R.string.select_dob)},
                {"+91", "009999000099999", TestSupport.DOB, TestSupport.MOBILE, app.getString(R.string.sorry_you_are_not_a_registered_customer)},
                {"+91", TestSupport.ACNO, "16/08/1985", TestSupport.MOBILE, app.getString(R.string.sorry_you_are_not_a_registered_customer)},
        };
        for (String[] c : cases) {
            // Cleared for each row so that a toast left by an earlier row cannot satisfy the
            // assertion.
            ShadowToast.reset();
            // fillRegistration takes (intent, account, DOB, country code, mobile), so the columns
            // are passed in a different order than they appear in the rows.
            TestSupport.fillRegistration(new Intent(), c[1], c[2], c[0], c[3]);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // No refused attempt may send an SMS to the customer's number.
        assertNull(BankServer.lastSms(TestSupport.MOBILE));

        // Each row is {first name, last name, mobile, expected toast}: an empty first name, a
        // 9-digit mobile, and the seeded customer's own name and number, which is sent to the
        // account-number form.
        String[][] outsider = {
                {"", "Nair", "9000000001", app.getString(R.string.please_fill_all_fields)},
                {"Deepa", "Nair", "900000001", app.getString(R.string.please_enter_valid_mobile_number)},
                {"Anil", "Kumar", TestSupport.MOBILE, "You are a customer: register with your account number"},
        };
        for (String[] c : outsider) {
            ShadowToast.reset();
            fillOutsider(c[0], c[1], c[2], "x@mail.example");
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertNull(BankServer.lastSms(TestSupport.MOBILE));
    }

    @Test
    public void upgradeRegistersTheNonCustomersDeviceAsCustomer() {
        // The device is first registered as a non-customer, so the upgrade below acts on an
        // existing registration.
        registerOutsider();
        // Country code and mobile are left empty here, which passes in upgrade mode, whereas the
        // plain form refuses an empty country code in the first row of the field checks.
        RegistrationActivity a = TestSupport.fillRegistration(new Intent().putExtra("isUpgrade", true),
                TestSupport.ACNO, TestSupport.DOB, "", "");
        AlertDialog done = TestSupport.resultDialog();
        assertEquals(app.getString(R.string.upgrade_msg), shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Reg_mPinActivity.class.getName(), started(a));
        // After the upgrade the stored customer name is the account holder's.
        assertEquals("Anil Kumar", new DatabaseHelper(app).getCustomerName());
    }

    @Test
    public void legacyFormChecksThenOpensMpinScreen() {
        // This form has three fields: Bank_ID, AcNo and Mobile_Num. The mobile field is left empty
        // at first, so the first submit trips the fill-all-fields check.
        Reg_mobNoActivity2 a = Robolectric.buildActivity(Reg_mobNoActivity2.class).setup().get();
        ((EditText) a.findViewById(R.id.Bank_ID)).setText("MYBANK01");
        ((EditText) a.findViewById(R.id.AcNo)).setText("2345");
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals(app.getString(R.string.please_fill_all_fields), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.Mobile_Num)).setText("98765");
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals(app.getString(R.string.please_enter_valid_mobile_number), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.Mobile_Num)).setText(TestSupport.MOBILE);
        a.findViewById(R.id.btnSubmit).performClick();
        // The result dialog is read straight after the click, with no wait, unlike the other
        // forms.
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.registration_successfull_you_will_receive_an_mpin_via_sms), shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Reg_mPinActivity.class.getName(), started(a));
    }

    @Test
    public void forgottenMpinIsSentAgain() {
        // The customer is registered first, so the forgotten-PIN request has a record to match.
        TestSupport.register(TestSupport.ACNO, TestSupport.DOB, TestSupport.MOBILE);
        Reg_mPinActivity pinScreen = Robolectric.buildActivity(Reg_mPinActivity.class).setup().get();
        pinScreen.findViewById(R.id.forgot_pin).performClick();
        Intent forgot = shadowOf(pinScreen).getNextStartedActivity();
        // The intent started by the PIN screen is passed on, so any extras it set reach
        // ForgotmPinActivity.
        ForgotmPinActivity f = Robolectric.buildActivity(ForgotmPinActivity.class, forgot).setup().get();
        ((EditText) f.findViewById(R.id.forgot_pin_mobile)).setText(TestSupport.MOBILE);
        ((EditText) f.findViewById(R.id.forgot_pin_acno)).setText("2345");
        // The DOB is still empty, so the refusal is local and the toast can be read without
        // waiting.
        f.findViewById(R.id.forgot_submit).performClick();
        assertEquals(app.getString(R.string.please_fill_all_fields), ShadowToast.getTextOfLatestToast());
        ((EditText) f.findViewById(R.id.forgot_pin_dob)).setText("01/01/1999");
        f.findViewById(R.id.forgot_submit).performClick();
        // A wrong DOB reaches the bank, so the test waits for its reply before reading the
        // mismatch toast.
        TestSupport.awaitReply();
        assertEquals("The details do not match our records", ShadowToast.getTextOfLatestToast());
        ((EditText) f.findViewById(R.id.forgot_pin_dob)).setText(TestSupport.DOB);
        f.findViewById(R.id.forgot_submit).performClick();
        TestSupport.awaitReply();
        assertTrue(f.isFinishing());
        // The SMS text is matched only by its prefix.
        assertTrue(BankServer.lastSms(TestSupport.MOBILE).startsWith("Your new mPIN"));
        // Logging in with the new SMS PIN leads to the PIN-change screen in its "Regmpin" mode,
        // the same mode a first login uses.
        Intent next = shadowOf(TestSupport.typePin(TestSupport.smsPin(TestSupport.MOBILE))).getNextStartedActivity();
        assertEquals("Regmpin", next.getStringExtra("Activity"));
    }
}
