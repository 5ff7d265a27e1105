// Part of the bank server stand-in (see BankServer): the home screen's paths (IMPS/NEFT sender
// check, QR key, QR onboarding and default account, favourites, PCA statement).
package bankserver;

import static bankserver.BankServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class Home {
    private Home() {
    }

    static void routes() {
        route("/imps/isRegisteredImps/", Home::isRegistered);
        route("/passbook/GetEnkey/", Home::enKey);
        route("/imps/ace-money-onboarding/", Home::onboard);
        route("/imps/set-default-accountno/", Home::defaultAccount);
        route("/imps/ListBeneficiary/", Home::beneficiaries);
        route("/accounts/get-bill-statement/", Home::billStatement);
    }

    static Object isRegistered(Req r) {
        JsonObject c = active(r);
        String mode = r.get("mode").isEmpty() ? "IMPS" : r.get("mode").toUpperCase();
        if (c == null)
            return obj("status", "false", "mode", mode, "message", "Device not registered");
        String acno = r.get("AcNo");
        if (!acno.isEmpty() && account(c, acno) == null)
            return obj("status", "failed", "mode", mode, "message", "Account not found");
        boolean ok = flag(c, mode.equals("NEFT") ? "neftRegistered" : "impsRegistered");
        return obj("status", ok ? "true" : "false", "mode", mode);
    }

    static Object enKey(Req r) {
        JsonObject c = active(r);
        if (c == null)
            return obj("status", "false", "data", "{}", "message", "Device not registered");
        JsonArray rows = new JsonArray();
        for (JsonObject k : each(Registration.keyRows(c, "acno", "mid", "seckey", "ProductName")))
            rows.add(obj("fields", k));
        JsonObject o = Registration.keys(obj("status", "true"), c);
        o.addProperty("data", obj("mobno", str(c, "mobile"), "name", str(c, "name"), "isportal", str(c, "isportal")).toString());
        o.addProperty("key_data", rows.toString());
        return o;
    }

    static Object onboard(Req r) {
        JsonObject c = active(r);
        if (c == null || !flag(c, "is_customer"))
            return fail("Device not registered");
        if (!c.has("userid"))
            c.addProperty("userid", "AM" + str(c, "id"));
        return obj("status", "true", "result", obj("code", "200", "userid", str(c, "userid"), "message", "Onboarded").toString());
    }

    static Object defaultAccount(Req r) {
        JsonObject c = active(r);
        if (c == null || !c.has("userid"))
            return fail("Customer is not onboarded");
        if (account(c, r.get("acno")) == null)
            return fail("Account not found");
        c.addProperty("defaultAcc", r.get("acno"));
        return obj("status", "true", "message", "QR transaction account updated to " + r.get("acno"));
    }

    static Object beneficiaries(Req r) {
        JsonObject c = active(r);
        if (c == null)
            return noDevice();
        JsonArray b = c.getAsJsonArray("beneficiaries");
        if (b == null || b.size() == 0)
            return fail("No favourites added yet");
        return obj("status", "true", "data", b.toString());
    }

    /** The PCA account's statement for year/month: its transactions, debits, credits and dues. */
    static Object billStatement(Req r) {
        JsonObject c = active(r);
        if (c == null)
            return noDevice();
        int year, month;
        try {
            year = Integer.parseInt(r.get("year"));
            month = Integer.parseInt(r.get("month"));
        } catch (NumberFormatException e) {
            return fail("Invalid year or month");
        }
        String prefix = String.format("%04d-%02d", year, month);
        for (JsonObject a : each(c.getAsJsonArray("accounts"))) {
            if (!flag(a, "IsPCA"))
                continue;
            JsonArray tx = new JsonArray();
            double dr = 0, cr = 0;
            for (JsonObject t : each(a.getAsJsonArray("transactions")))
                if (str(t, "trndate").startsWith(prefix)) {
                    tx.add(t.deepCopy());
                    double amt = Double.parseDouble(str(t, "trnamount"));
                    if (str(t, "crordr").equals("DR"))
                        dr += amt;
                    else
                        cr += amt;
                }
            if (tx.size() == 0)
                return fail("No details found");
            return obj("status", "true", "data", obj("AcNo", str(a, "acno"), "ProductName", str(a, "productName"),
                    "Month", prefix, "TotalDebit", String.format("%.2f", dr), "TotalCredit", String.format("%.2f", cr),
                    "DueAmount", String.format("%.2f", Math.max(0, -Double.parseDouble(str(a, "balAmt")))),
                    "DueDate", str(a, "DueDate"), "transactions", tx).toString());
        }
        return fail("No details found");
    }
}
