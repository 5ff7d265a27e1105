/*
 * Robolectric tests cover the mPIN login and its outcomes against the BankServer data: a first
 * login through the EULA, a bank-issued PIN leading to change-PIN, lockout after wrong PINs,
 * deactivated customers and devices, offline and fingerprint logins, the non-customer home, the
 * bank-details service started by the mPIN screen, and DatabaseHelper.update_db's return codes.
 * Each test starts from TestSupport.fresh(), registers or logs in through TestSupport, and sets
 * server conditions by editing BankServer.data() before acting. Results are read from started
 * Intents through next(), from toasts, and from the local stores DatabaseHelper,
 * SecuredSharedPreference and HelperFunctions.
 */
package com.norriria.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kanjikodescb.mybank.R;
import com.norriria.DB.DatabaseHelper;
import com.norriria.TestSupport;
import com.norriria.accountopening.Ac_OpenMyRequestsActivity;
import com.norriria.accountopening.Ac_profileActivity;
import com.norriria.helpers.HelperFunctions;
import com.norriria.helpers.SecuredSharedPreference;
import com.norriria.services.DownloadBankDetails;
import com.norriria.settings.Setng_ChangemPinActivity;
import com.norriria.webservices.JsonParser;
import com.talreria.mybank.CommonErrorDialog;
import com.talreria.mybank.HomePageGridActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import bankserver.BankServer;

/** mPIN login and its outcomes, the non-customer's home, DownloadBankDetails; update_db's rules. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.fresh();
    }

    private static String name(Intent i) {
        // This reads the class name of the component an Intent targets.
        return i.getComponent().getClassName();
    }

    private static Intent next(Activity a) {
        // getNextStartedActivity removes the Intent it returns, so a second call gives the
        // following one, or null.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void firstLoginToEulaThenHome() {
        // The first login after registration leads to the EULA screen rather than home.
        Intent eula = TestSupport.registerAndLogin(TestSupport.ACNO, TestSupport.DOB, TestSupport.MOBILE);
        assertEquals(EulaCertificateActivity.class.getName(), name(eula));
        Activity e = Robolectric.buildActivity(EulaCertificateActivity.class, eula).setup().get();
        e.findViewById(R.id.btn_Accept).performClick();
        assertEquals(HomePageGridActivity.class.getName(), name(next(e)));
        // Once the EULA is accepted, typing the right PIN goes straight home.
        assertEquals(HomePageGridActivity.class.getName(), name(next(TestSupport.typePin("1234"))));
        assertTrue(new HelperFunctions(app).getAuthToken().length() > 0);
        assertEquals("1", new SecuredSharedPreference(app, "impskey", 0).getSecuredString("IsTdsExemptionActive", ""));
        // The login stores the customer's three accounts locally.
        assertEquals(3, new DatabaseHelper(app).getAll_acntDetails().size());
    }

    @Test
    public void issuedMpinGoesToChangePin() {
        // This second seeded customer goes to change-PIN with "Regmpin" as the Activity extra and
        // has 4321 stored locally.
        Intent next = TestSupport.registerAndLogin("001001000022222", "01/01/1990", "9812345678");
        assertEquals(Setng_ChangemPinActivity.class.getName(), name(next));
        assertEquals("Regmpin", next.getStringExtra("Activity"));
        assertEquals("4321", new DatabaseHelper(app).getmPin());
    }

    @Test
    public void wrongPinsLockTheCustomer() {
        TestSupport.register(TestSupport.ACNO, TestSupport.DOB, TestSupport.MOBILE);
        String invalid = app.getString(R.string.sorry_your_pin_is_invalid);
        String locked = app.getString(R.string.your_account_has_been_locked_because_of_too_many_invalid_login_attempts);
        // The pairs are a PIN and its expected toast: two wrong PINs are rejected, the third locks
        // the customer, and the right 1234 is then refused too; no attempt starts an activity.
        for (String[] t : new String[][]{{"1111", invalid}, {"2222", invalid}, {"3333", locked}, {"1234", locked}}) {
            Activity a = TestSupport.typePin(t[0]);
            assertEquals(t[1], ShadowToast.getTextOfLatestToast());
            assertEquals(null, next(a));
        }
    }

    @Test
    public void deactivatedAndNewDeviceOutcomes() throws Exception {
        TestSupport.register("001001000033333", "10/10/1970", "9898989898");
        TestSupport.typePin("1111");
        assertEquals(app.getString(R.string.you_account_has_been_deactivated), ShadowToast.getTextOfLatestToast());

        TestSupport.register(TestSupport.ACNO, TestSupport.DOB, TestSupport.MOBILE);
        // another device of the customer deactivated this registration
        for (Map.Entry<String, com.google.gson.JsonElement> d : BankServer.data().getAsJsonObject("devices").entrySet())
            d.getValue().getAsJsonObject().addProperty("active", false);
        Activity a = TestSupport.typePin("1234");
        CommonErrorDialog dialog = (CommonErrorDialog) ShadowDialog.getLatestDialog();
        dialog.dismiss();
        // The dialog is dismissed and the looper idled so that the dismissal's work runs before
        // the next screen and the stored mPIN are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RegistrationActivity.class.getName(), name(next(a)));
        // The stored mPIN must be cleared to "" once the registration is dropped.
        assertEquals("", new SecuredSharedPreference(app, "mPin", 0).getSecuredString("mPin", ""));
    }

    @Test
    public void offlineAndFingerprintLogins() {
        TestSupport.loginHome(TestSupport.ACNO, TestSupport.DOB, TestSupport.MOBILE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept so it can be restored for the fingerprint part.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, the right PIN still reaches home and shows the offline toast.
        assertEquals(HomePageGridActivity.class.getName(), name(next(TestSupport.typePin("1234"))));
        assertEquals(app.getString(R.string.you_are_offline), ShadowToast.getTextOfLatestToast());
        // A wrong PIN while offline finishes the mPIN screen.
        assertTrue(TestSupport.typePin("9999").isFinishing());
        shadowOf(cm).setActiveNetworkInfo(online);

        new SecuredSharedPreference(app, "Bio", 0).putSecuredString("showFingerPrint", "3");
        ShadowFingerprintManager fm = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        fm.setIsHardwareDetected(true);
        // The fake hardware is reported present with one enrolled fingerprint, before the mPIN
        // screen is built.
        fm.setDefaultFingerprints(1);
        Reg_mPinActivity a = Robolectric.buildActivity(Reg_mPinActivity.class).setup().get();
        // Authentication succeeds after setup, so the screen's callback is already registered when
        // the result comes in.
        fm.authenticationSucceeds();
        TestSupport.awaitReply();
        assertEquals(HomePageGridActivity.class.getName(), name(next(a)));
    }

    @Test
    public void nonCustomerHomeShowsFetchedProfile() throws Exception {
        RegistrationTest.registerOutsider();
        // The non-customer's PIN is taken from the SMS sent to that number.
        Intent home = next(TestSupport.typePin(TestSupport.smsPin("9000000001")));
        assertEquals(Reg_HomePageNewCustomerActivity.class.getName(), name(home));
        Reg_HomePageNewCustomerActivity h = Robolectric.buildActivity(Reg_HomePageNewCustomerActivity.class, home).setup().get();
        assertEquals("Deepa Nair", ((TextView) h.findViewById(R.id.txtname)).getText().toString());
        h.findViewById(R.id.button_my_requests).performClick();
        assertEquals(Ac_OpenMyRequestsActivity.class.getName(), name(next(h)));
        h.findViewById(R.id.button_upgrade).performClick();
        assertTrue(next(h).getBooleanExtra("isUpgrade", false));
        // The session's token is no longer known (status 401): back to the mPIN screen
        JsonObject tokens = BankServer.data().getAsJsonObject("tokens");
        BankServer.data().add("tokens", new JsonObject());
        h.findViewById(R.id.button_loan).performClick();
        TestSupport.awaitReply();
        assertEquals(Reg_mPinActivity.class.getName(), name(next(h)));
        assertEquals(app.getString(R.string.token_authentication_failed), ShadowToast.getTextOfLatestToast());
        BankServer.data().add("tokens", tokens);
        // The home screen is rebuilt because the previous one has already moved to the mPIN
        // screen.
        h = Robolectric.buildActivity(Reg_HomePageNewCustomerActivity.class, home).setup().get();
        h.findViewById(R.id.button_Deposit).performClick();
        TestSupport.awaitReply();
        Intent profile = next(h);
        // The deposit button opens the profile with AccType 1.
        assertEquals(1, profile.getIntExtra("AccType", 0));
        Activity p = Robolectric.buildActivity(Ac_profileActivity.class, profile).setup().get();
        assertTrue(((TextView) p.findViewById(R.id.profile_details)).getText().toString().contains("Profession: Teacher"));
    }

    @Test
    public void mpinScreenDownloadsBankDetails() throws Exception {
        TestSupport.register(TestSupport.ACNO, TestSupport.DOB, TestSupport.MOBILE);
        Robolectric.buildActivity(Reg_mPinActivity.class).setup();
        // Building the mPIN screen starts DownloadBankDetails, and the test takes that service
        // Intent.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadBankDetails.class.getName(), name(service));
        // The test runs the service itself from the captured Intent.
        Robolectric.buildService(DownloadBankDetails.class, service).create().startCommand(0, 1);
        DatabaseHelper db = new DatabaseHelper(app);
        int seeded = BankServer.data().getAsJsonArray("categories").size();
        // The local category count must reach the number of seeded categories.
        TestSupport.idleUntil(() -> db.checkCatgory() == seeded, 10_000);
        assertEquals("Main Branch", db.getBankCategoryDetails("Branch").get(0).getTitle());
    }

    @Test
    public void updateDbOutcomes() throws Exception {
        DatabaseHelper.sks = null; // a new process
        DatabaseHelper db = new DatabaseHelper(app);
        db.insertDetails("device", "1234"); // first use of the database on a fresh install
        assertEquals("1234", db.getmPin());

        TestSupport.register(TestSupport.ACNO, TestSupport.DOB, TestSupport.MOBILE);
        // The validate call is made directly with the Base64 PIN, the device UUID and the app key,
        // which gives a reply for update_db.
        String reply = new JsonParser(app).getTransactionDetails(app.getString(R.string.ip) + "/passbook/validate/",
                Base64.encodeToString("1234".getBytes(), Base64.DEFAULT), new HelperFunctions(app).getUUID(), app.getString(R.string.appKey));
        // A valid reply returns 1 and stores the balance and five transactions.
        assertEquals(1, db.update_db(reply));
        assertEquals("25450.75", db.getAccBalance(TestSupport.ACNO));
        assertEquals(5, db.readTransactions(TestSupport.ACNO).size());
        // The same reply with isPinchanged set to false returns 0.
        assertEquals(0, db.update_db(new JSONObject(reply).put("isPinchanged", false).toString()));
        // Each pair maps an is_locked value to update_db's expected code: "1" gives 2, "4" gives
        // 4, "6" gives 6 and "0" gives 5.
        String[][] refusals = {{"1", "2"}, {"4", "4"}, {"6", "6"}, {"0", "5"}};
        for (String[] r : refusals)
            assertEquals(Integer.parseInt(r[1]), db.update_db("{\"status\":\"false\",\"is_locked\":\"" + r[0] + "\"}"));
        // A reply that is not JSON returns 3 and leaves the three stored accounts in place.
        assertEquals(3, db.update_db("no"));
        assertEquals(3, db.getAll_acntDetails().size());
    }
}
