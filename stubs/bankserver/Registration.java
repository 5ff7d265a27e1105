// Part of the bank server stand-in (see BankServer): device check, registration, login (mPIN),
// PIN changes, profile, bank details and the home screen's paths (sender check, QR, favourites,
// PCA statement).
package bankserver;

import static bankserver.BankServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

final class Registration {
    private Registration() {
    }

    static void routes() {
        route("/passbook/checkExist/", Registration::checkExist);
        route("/passbook/register/", r -> register(r, false));
        route("/passbook/upgrade/", r -> register(r, true));
        route("/passbook/register-outsider/", Registration::registerOutsider);
        route("/passbook/validate/", Registration::validate);
        route("/passbook/forgotPIN/", Registration::forgotPin);
        cust("/passbook/changePIN/", r -> {
            if (!r.get("oldPIN").equals(str(r.c, "mpin")) || !r.get("newPIN").matches("\\d{4}"))
                return fail("Your old PIN is incorrect");
            return setPin(r.c, r.get("newPIN"), "Your PIN has been changed");
        });
        cust("/passbook/resetPIN/", r -> {
            if (flag(r.c, "locked") || !r.get("newPIN").matches("\\d{4}"))
                return obj("status", "false", "is_locked", flag(r.c, "locked") ? "1" : "0", "message", "PIN not reset");
            return setPin(r.c, r.get("newPIN"), "Your PIN has been reset");
        });
        cust("/passbook/deactivatePreviousRegistration/", r -> {
            int n = 0;
            for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("devices").entrySet()) {
                JsonObject d = e.getValue().getAsJsonObject();
                if (!e.getKey().equals(r.device) && str(d, "owner").equals(str(r.c, "id")) && flag(d, "active")) {
                    d.addProperty("active", false);
                    n++;
                }
            }
            return ok("data", n + " other registration(s) deactivated", "count", n);
        });
        cust("/accounts/save-profile/", r -> {
            if (!r.c.has("profile"))
                r.c.add("profile", obj("firstName", str(r.c, "first_name"), "lastName", str(r.c, "last_name"), "DOB", str(r.c, "dob"),
                        "profession", "", "monthlyIncome", "", "gender", "", "city", "", "postalCode", ""));
            JsonObject p = r.c.getAsJsonObject("profile");
            for (String k : p.keySet().toArray(new String[0]))
                if (!r.get(k).isEmpty())
                    p.addProperty(k, r.get(k));
            return obj("status", "True", "custProfile", p.deepCopy());
        });
        route("/imps/isRegisteredImps/", r -> {
            String mode = r.get("mode").isEmpty() ? "IMPS" : r.get("mode").toUpperCase();
            if (r.c == null || !r.get("AcNo").isEmpty() && account(r.c, r.get("AcNo")) == null)
                return obj("status", "failed", "mode", mode, "message", "Account not found");
            return obj("status", String.valueOf(flag(r.c, mode.equals("NEFT") ? "neftRegistered" : "impsRegistered")), "mode", mode);
        });
        route("/passbook/GetEnkey/", r -> {
            if (r.c == null)
                return merge(noDevice(), obj("data", "{}"));
            JsonArray rows = new JsonArray();
            for (JsonObject k : each(keyRows(r.c, "acno", "mid", "seckey", "ProductName")))
                rows.add(obj("fields", k));
            return keys(ok("data", obj("mobno", str(r.c, "mobile"), "name", str(r.c, "name")).toString(),
                    "key_data", rows.toString()), r.c);
        });
        cust("/imps/ace-money-onboarding/", r -> {
            if (!flag(r.c, "is_customer"))
                return fail("Only customers can use QR payments");
            if (!r.c.has("userid"))
                r.c.addProperty("userid", "AM" + str(r.c, "id"));
            return ok("result", obj("code", "200", "userid", str(r.c, "userid"), "message", "Onboarded").toString());
        });
        cust("/imps/set-default-accountno/", r -> {
            if (!r.c.has("userid") || account(r.c, r.get("acno")) == null)
                return fail("Customer is not onboarded or account not found");
            r.c.addProperty("defaultAcc", r.get("acno"));
            return ok("message", "QR transaction account updated to " + r.get("acno"));
        });
        cust("/imps/ListBeneficiary/", r -> list(r.c, "beneficiaries").size() == 0 ? fail("No favourites added yet")
                : ok("data", list(r.c, "beneficiaries").toString()));
        cust("/accounts/get-bill-statement/", Registration::billStatement);
        route("/passbook/bankDetails/", r -> ok("updatedTime", str(db, "updatedTime"), "data", arr("categories")));
    }

    static JsonObject setPin(JsonObject c, String pin, String message) {
        c.addProperty("mpin", pin);
        c.addProperty("pinChanged", true);
        return ok("is_locked", "0", "message", message);
    }

    /** The customer's accounts as key rows, with the given names for acno, mid, seckey, product. */
    static JsonArray keyRows(JsonObject c, String... n) {
        JsonArray rows = new JsonArray();
        for (JsonObject a : each(c.getAsJsonArray("accounts")))
            rows.add(obj(n[0], str(a, "acno"), n[1], str(a, "mid"), n[2], str(a, "seckey"), n[3], str(a, "productName"), "isportal", str(c, "isportal")));
        return rows;
    }

    /** Adds Key, MID (first account's), mobno, name and isportal of the customer. */
    static JsonObject keys(JsonObject o, JsonObject c) {
        JsonArray acs = c.getAsJsonArray("accounts");
        JsonObject first = acs.size() > 0 ? acs.get(0).getAsJsonObject() : null;
        return merge(o, obj("Key", str(first, "seckey"), "MID", str(first, "mid"), "mobno", str(c, "mobile"), "name", str(c, "name"),
                "isportal", str(c, "isportal")));
    }

    static Object checkExist(Req r) {
        JsonObject o = db.getAsJsonObject("check").deepCopy();
        o.addProperty("BankID", str(db, "bankId"));
        o.addProperty("status", String.valueOf(r.cust != null));
        if (r.cust == null)
            return o;
        o.addProperty("is_customer", flag(r.cust, "is_customer"));
        o.addProperty("vCode", str(o, "AndroidVersionCode"));
        o.addProperty("updatedTime", str(db, "updatedTime"));
        o.add("data", keyRows(r.cust, "acno", "mid", "seckey", "ProductName"));
        return keys(o, r.cust);
    }

    static void addDevice(Req r, JsonObject c) {
        db.getAsJsonObject("devices").add(r.device, obj("owner", str(c, "id"), "active", true, "devType", r.get("devType"), "serverKey", r.get("ServerKey")));
        sendSms(c, "Your mPIN for MyBank is " + str(c, "mpin") + ". Do not share it with anyone.");
    }

    /** Registration (account, dob, mobile, country code) or upgrade of a registered device (account, dob). */
    static Object register(Req r, boolean upgrade) {
        JsonObject c = customerWith(r.get("accountno"), false);
        String cc = digits(r.get("countryCode"));
        if (c == null || !str(c, "dob").equals(r.get("dob")) || r.device.isEmpty()
                || !upgrade && (!sameMobile(c, r.get("mobileno")) || !cc.isEmpty() && !cc.equals(digits(str(c, "countryCode")))))
            return fail("Sorry, you are not a registered customer");
        if (upgrade && r.dev == null)
            return fail("This device is not registered");
        addDevice(r, c);
        return keys(ok("email", str(c, "email"), "data", keyRows(c, "AcNo", "MID", "SecKey", "ProductName")), c);
    }

    /** A non-customer registers this device by name, mobile and e-mail (JsonParser.newCustomerREgistration). */
    static Object registerOutsider(Req r) {
        JsonObject c = customerWith(r.get("mobileno"), true);
        if (digits(r.get("mobileno")).length() < 10 || r.get("firstName").isEmpty() || r.device.isEmpty() || flag(c, "is_customer"))
            return fail(flag(c, "is_customer") ? "You are a customer: register with your account number" : "Please fill all fields");
        if (c == null)
            arr("customers").add(c = obj("id", "N" + (3000 + next()), "mobile", digits(r.get("mobileno")), "countryCode", "+91",
                    "mpin", code(4), "isportal", "0", "dob", "", "accounts", new JsonArray()));
        for (String[] f : new String[][]{{"first_name", "firstName"}, {"last_name", "lastName"}, {"email", "user_email_id"}})
            c.addProperty(f[0], r.get(f[1]));
        c.addProperty("name", (r.get("firstName") + " " + r.get("lastName")).trim());
        addDevice(r, c);
        return ok("message", "Registration successful. You will receive an mPIN by SMS");
    }

    static Object validate(Req r) {
        JsonObject c = r.c, o = db.getAsJsonObject("flags").deepCopy();
        String pin;
        try {
            pin = new String(Base64.getMimeDecoder().decode(r.get("PIN")), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            pin = "";
        }
        if (c == null || flag(c, "deactivated") || flag(c, "locked"))
            return obj("status", "false", "is_locked", c == null ? "6" : flag(c, "deactivated") ? "4" : "1", "message", "Login refused");
        if (!pin.equals(str(c, "mpin"))) {
            int wrong = c.has("wrongPins") ? c.get("wrongPins").getAsInt() + 1 : 1, max = db.get("maxWrongPins").getAsInt();
            c.addProperty("wrongPins", wrong);
            c.addProperty("locked", wrong >= max);
            return obj("status", "false", "is_locked", wrong >= max ? "1" : "0", "message", "Invalid PIN", "attempts_left", Math.max(0, max - wrong));
        }
        c.addProperty("wrongPins", 0);
        JsonArray banners = new JsonArray(), accounts = new JsonArray();
        for (JsonObject b : each(arr("banners")))
            banners.add(obj("Type", str(b, "Type"), "url", BASE + str(b, "url")));
        JsonObject pca = null;
        for (JsonObject a : each(c.getAsJsonArray("accounts"))) {
            accounts.add(merge(without(a, "seckey"), obj("MobileNo", str(c, "mobile"))));
            pca = flag(a, "IsPCA") ? a : pca;
        }
        merge(o, ok("Token", newToken(r.device), "is_customer", flag(c, "is_customer"),
                "isPinChanged", flag(c, "pinChanged"), "isPinchanged", flag(c, "pinChanged"), "first_name", str(c, "first_name"),
                "last_name", str(c, "last_name"), "isportal", str(c, "isportal"), "loan_config", db.get("loan_config"),
                "BannerListOpening", banners, "accounts", accounts, "IsPCAActive", pca == null && !c.has("pcaRequest") ? "0" : "1"));
        // A PCA request the bank holds gives its status ("1" submitted, "2" on hold); an opened PCA account gives "3".
        JsonObject request = c.getAsJsonObject("pcaRequest");
        if (pca == null && request != null) {
            for (String k : new String[]{"PCAProductName", "PCAProductNameRegional"})
                o.addProperty(k, str(request, "productName"));
            o.addProperty("PCAStatus", str(request, "status"));
        }
        if (pca != null) {
            double due = -num(str(pca, "balAmt"));
            for (String k : new String[]{"PCAProductName", "PCAProductNameRegional"})
                o.addProperty(k, str(pca, "productName"));
            o.addProperty("PCAStatus", "3");
            o.addProperty("PCAAcNo", str(pca, "acno"));
            o.add("billDetails", obj("status", String.valueOf(due > 0), "BillDetails", obj("DueAmount", f2(due),
                    "title", str(pca, "productName"), "BillDueDate", str(pca, "DueDate") + "T00:00:00").toString()));
        }
        return o;
    }

    static Object forgotPin(Req r) {
        JsonObject c = customerWith(r.get("mobileNo"), true);
        String part = r.get("acPart"), dob = r.get("dob");
        boolean acOk = part.isEmpty();
        for (JsonObject a : each(c == null ? null : c.getAsJsonArray("accounts")))
            acOk |= str(a, "acno").endsWith(part);
        if (c == null || r.cust != null && r.cust != c || !acOk || !dob.isEmpty() && !dob.equals(str(c, "dob")))
            return fail("The details do not match our records");
        c.addProperty("mpin", code(4));
        c.addProperty("pinChanged", false);
        c.addProperty("wrongPins", 0);
        c.addProperty("locked", false);
        sendSms(c, "Your new mPIN for MyBank is " + str(c, "mpin") + ". Do not share it with anyone.");
        return ok("message", "A new mPIN has been sent to your registered mobile number");
    }

    /** The PCA account's statement for year/month: its transactions, debits, credits and dues. */
    static Object billStatement(Req r) {
        String month = String.format("%04d-%02d", (int) num(r.get("year")), (int) num(r.get("month")));
        for (JsonObject a : each(r.c.getAsJsonArray("accounts"))) {
            JsonArray tx = new JsonArray();
            double dr = 0, cr = 0;
            for (JsonObject t : each(a.getAsJsonArray("transactions")))
                if (flag(a, "IsPCA") && str(t, "trndate").startsWith(month)) {
                    tx.add(t);
                    dr += str(t, "crordr").equals("DR") ? num(str(t, "trnamount")) : 0;
                    cr += str(t, "crordr").equals("CR") ? num(str(t, "trnamount")) : 0;
                }
            if (tx.size() > 0)
                return ok("data", obj("AcNo", str(a, "acno"), "ProductName", str(a, "productName"), "Month", month, "TotalDebit", f2(dr),
                        "TotalCredit", f2(cr), "DueAmount", f2(Math.max(0, -num(str(a, "balAmt")))), "DueDate", str(a, "DueDate"),
                        "transactions", tx).toString());
        }
        return fail("No details found");
    }
}
