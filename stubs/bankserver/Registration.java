// Part of the bank server stand-in (see BankServer): device check, registration, login (mPIN),
// PIN changes, profile and bank details.
package bankserver;

import static bankserver.BankServer.*;

import com.google.gson.JsonArray;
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
        route("/passbook/changePIN/", Registration::changePin);
        route("/passbook/resetPIN/", Registration::resetPin);
        route("/passbook/deactivatePreviousRegistration/", Registration::deactivateOthers);
        route("/accounts/save-profile/", Registration::profile);
        route("/passbook/bankDetails/", r -> obj("status", "true", "updatedTime", str(db, "updatedTime"),
                "data", db.getAsJsonArray("categories").deepCopy()));
    }

    /** The customer's accounts as key rows, with the given names for acno, mid, seckey, product. */
    static JsonArray keyRows(JsonObject c, String... names) {
        JsonArray rows = new JsonArray();
        for (JsonObject a : each(c.getAsJsonArray("accounts")))
            rows.add(obj(names[0], str(a, "acno"), names[1], str(a, "mid"), names[2], str(a, "seckey"),
                    names[3], str(a, "productName"), "isportal", str(c, "isportal")));
        return rows;
    }

    /** Key, MID, mobno, name, isportal of a registered customer (Key/MID of the first account). */
    static JsonObject keys(JsonObject o, JsonObject c) {
        JsonArray acs = c.getAsJsonArray("accounts");
        JsonObject first = acs.size() > 0 ? acs.get(0).getAsJsonObject() : new JsonObject();
        o.addProperty("Key", str(first, "seckey"));
        o.addProperty("MID", str(first, "mid"));
        o.addProperty("mobno", str(c, "mobile"));
        o.addProperty("name", str(c, "name"));
        o.addProperty("isportal", str(c, "isportal"));
        return o;
    }

    static Object checkExist(Req r) {
        JsonObject o = db.getAsJsonObject("check").deepCopy();
        o.addProperty("BankID", str(db, "bankId"));
        o.addProperty("status", r.cust == null ? "false" : "true");
        if (r.cust == null)
            return o;
        o.addProperty("is_customer", flag(r.cust, "is_customer"));
        o.addProperty("vCode", str(o, "AndroidVersionCode"));
        o.addProperty("updatedTime", str(db, "updatedTime"));
        o.add("data", keyRows(r.cust, "acno", "mid", "seckey", "ProductName"));
        return keys(o, r.cust);
    }

    static void addDevice(Req r, JsonObject c) {
        db.getAsJsonObject("devices").add(r.device, obj("owner", str(c, "id"), "active", true,
                "devType", r.get("devType"), "serverKey", r.get("ServerKey")));
    }

    /** Registration (account, dob, mobile, country code) or upgrade of this device (account, dob). */
    static Object register(Req r, boolean upgrade) {
        JsonObject c = customerByAccount(r.get("accountno"));
        String cc = digits(r.get("countryCode"));
        if (c == null || !str(c, "dob").equals(r.get("dob")) || r.device.isEmpty()
                || !upgrade && (!sameMobile(c, r.get("mobileno")) || !cc.isEmpty() && !cc.equals(digits(str(c, "countryCode")))))
            return fail("Sorry, you are not a registered customer");
        if (upgrade && r.dev == null)
            return fail("This device is not registered");
        addDevice(r, c);
        sendSms(c, "Your mPIN for MyBank is " + str(c, "mpin") + ". Do not share it with anyone.");
        JsonObject o = keys(obj("status", "true", "email", str(c, "email")), c);
        o.add("data", keyRows(c, "AcNo", "MID", "SecKey", "ProductName"));
        return o;
    }

    /** A non-customer registers this device by name, mobile and e-mail (JsonParser.newCustomerREgistration). */
    static Object registerOutsider(Req r) {
        String mobile = digits(r.get("mobileno"));
        if (mobile.length() < 10 || r.get("firstName").isEmpty() || r.device.isEmpty())
            return fail("Please fill all fields");
        JsonObject c = null;
        for (JsonObject x : each(arr("customers")))
            if (sameMobile(x, mobile))
                c = x;
        if (c != null && flag(c, "is_customer"))
            return fail("You are already a customer. Please register with your account number");
        if (c == null) {
            c = obj("id", "N" + (3000 + arr("customers").size()), "is_customer", false, "mobile", mobile,
                    "countryCode", "+91", "mpin", code(4), "pinChanged", false, "isportal", "0", "dob", "",
                    "accounts", new JsonArray());
            arr("customers").add(c);
        }
        c.addProperty("first_name", r.get("firstName"));
        c.addProperty("last_name", r.get("lastName"));
        c.addProperty("name", (r.get("firstName") + " " + r.get("lastName")).trim());
        c.addProperty("email", r.get("user_email_id"));
        addDevice(r, c);
        sendSms(c, "Your mPIN for MyBank is " + str(c, "mpin") + ". Do not share it with anyone.");
        return obj("status", "true", "message", "Registration successful. You will receive an mPIN by SMS");
    }

    static Object validate(Req r) {
        JsonObject c = active(r);
        if (c == null)
            return obj("status", "false", "is_locked", "6", "message", "This account is registered on another device");
        if (flag(c, "deactivated"))
            return obj("status", "false", "is_locked", "4", "message", "Your account has been deactivated");
        if (flag(c, "locked"))
            return obj("status", "false", "is_locked", "1", "message", "Your account has been locked");
        String pin;
        try {
            pin = new String(Base64.getMimeDecoder().decode(r.get("PIN")), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            pin = "";
        }
        if (!pin.equals(str(c, "mpin"))) {
            int wrong = c.has("wrongPins") ? c.get("wrongPins").getAsInt() + 1 : 1;
            c.addProperty("wrongPins", wrong);
            boolean lock = wrong >= db.get("maxWrongPins").getAsInt();
            c.addProperty("locked", lock);
            return obj("status", "false", "is_locked", lock ? "1" : "0", "message", "Invalid PIN",
                    "attempts_left", Math.max(0, db.get("maxWrongPins").getAsInt() - wrong));
        }
        c.addProperty("wrongPins", 0);
        if (!r.get("ServerKey").isEmpty())
            r.dev.addProperty("serverKey", r.get("ServerKey"));
        JsonObject o = db.getAsJsonObject("flags").deepCopy();
        o.addProperty("status", "true");
        o.addProperty("Token", newToken(r.device));
        o.addProperty("is_customer", flag(c, "is_customer"));
        o.addProperty("isPinChanged", flag(c, "pinChanged"));
        o.addProperty("isPinchanged", flag(c, "pinChanged"));
        o.addProperty("first_name", str(c, "first_name"));
        o.addProperty("last_name", str(c, "last_name"));
        o.addProperty("isportal", str(c, "isportal"));
        o.add("loan_config", db.get("loan_config").deepCopy());
        JsonArray banners = new JsonArray();
        for (JsonObject b : each(db.getAsJsonArray("banners")))
            banners.add(obj("Type", str(b, "Type"), "url", BASE + str(b, "url")));
        o.add("BannerListOpening", banners);
        JsonArray accounts = new JsonArray();
        JsonObject pca = null;
        for (JsonObject a : each(c.getAsJsonArray("accounts"))) {
            JsonObject x = a.deepCopy();
            x.remove("seckey");
            x.addProperty("MobileNo", str(c, "mobile"));
            accounts.add(x);
            if (flag(a, "IsPCA"))
                pca = a;
        }
        o.add("accounts", accounts);
        o.addProperty("IsPCAActive", pca == null ? "0" : "1");
        if (pca != null) {
            double due = -Double.parseDouble(str(pca, "balAmt"));
            o.addProperty("PCAProductName", str(pca, "productName"));
            o.addProperty("PCAProductNameRegional", str(pca, "productName"));
            o.addProperty("PCAStatus", "3");
            o.addProperty("PCAAcNo", str(pca, "acno"));
            o.add("billDetails", obj("status", due > 0 ? "true" : "false", "BillDetails", obj("DueAmount", String.format("%.2f", due),
                    "title", str(pca, "productName"), "BillDueDate", str(pca, "DueDate") + "T00:00:00").toString()));
        }
        return o;
    }

    static Object forgotPin(Req r) {
        JsonObject c = null;
        for (JsonObject x : each(arr("customers")))
            if (sameMobile(x, r.get("mobileNo")))
                c = x;
        if (c == null || r.cust != null && r.cust != c)
            return fail("Mobile number is not registered");
        String part = r.get("acPart"), dob = r.get("dob");
        boolean acOk = part.isEmpty();
        for (JsonObject a : each(c.getAsJsonArray("accounts")))
            acOk |= str(a, "acno").endsWith(part);
        if (!acOk || !dob.isEmpty() && !dob.equals(str(c, "dob")))
            return fail("The details do not match our records");
        c.addProperty("mpin", code(4));
        c.addProperty("pinChanged", false);
        c.addProperty("wrongPins", 0);
        c.addProperty("locked", false);
        sendSms(c, "Your new mPIN for MyBank is " + str(c, "mpin") + ". Do not share it with anyone.");
        return obj("status", "true", "message", "A new mPIN has been sent to your registered mobile number");
    }

    static boolean pinOk(String pin) {
        return pin.matches("\\d{4}");
    }

    static Object changePin(Req r) {
        JsonObject c = active(r);
        if (c == null)
            return noDevice();
        if (!r.get("oldPIN").equals(str(c, "mpin")) || !pinOk(r.get("newPIN")))
            return fail("Your old PIN is incorrect");
        c.addProperty("mpin", r.get("newPIN"));
        c.addProperty("pinChanged", true);
        return obj("status", "true", "message", "Your PIN has been changed");
    }

    static Object resetPin(Req r) {
        JsonObject c = active(r);
        if (c == null)
            return noDevice();
        if (flag(c, "locked"))
            return obj("status", "false", "is_locked", "1", "message", "Your account has been locked");
        if (!pinOk(r.get("newPIN")))
            return obj("status", "false", "is_locked", "0", "message", "PIN must be 4 digits");
        c.addProperty("mpin", r.get("newPIN"));
        c.addProperty("pinChanged", true);
        return obj("status", "true", "is_locked", "0", "message", "Your PIN has been reset");
    }

    static Object deactivateOthers(Req r) {
        JsonObject c = active(r);
        if (c == null)
            return noDevice();
        int n = 0;
        for (Map.Entry<String, com.google.gson.JsonElement> e : db.getAsJsonObject("devices").entrySet()) {
            JsonObject d = e.getValue().getAsJsonObject();
            if (!e.getKey().equals(r.device) && str(d, "owner").equals(str(c, "id")) && flag(d, "active")) {
                d.addProperty("active", false);
                n++;
            }
        }
        return obj("status", "true", "data", n + " other registration(s) deactivated", "count", n);
    }

    /** Gives the profile; the fields sent with the request (firstName, lastName, ...) are saved first. */
    static Object profile(Req r) {
        JsonObject c = active(r);
        if (c == null)
            return noDevice();
        if (!c.has("profile"))
            c.add("profile", obj("firstName", str(c, "first_name"), "lastName", str(c, "last_name"), "DOB", str(c, "dob"),
                    "profession", "", "monthlyIncome", "", "gender", "", "city", "", "postalCode", ""));
        JsonObject p = c.getAsJsonObject("profile");
        for (String k : p.keySet().toArray(new String[0]))
            if (!r.get(k).isEmpty())
                p.addProperty(k, r.get(k));
        return obj("status", "True", "custProfile", p.deepCopy());
    }
}
