// Part of the bank server stand-in (see BankServer): fund transfer by IMPS or NEFT. Adds a
// beneficiary, starts a transfer (fee, OTP by "SMS"), completes it on the right OTP (debits the
// sender; a receiver at this bank, known by the IFSC prefix, is credited, and a transfer to an
// account this bank doesn't hold is reversed), and resends the OTP.
package bankserver;

import static bankserver.BankServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Locale;

final class Transfer {
    private Transfer() {
    }

    static void routes() {
        route("/imps/AddBeneficiary/", Transfer::addBeneficiary);
        route("/imps/FundTransfer/", Transfer::start);
        route("/imps/paymentVerification/", Transfer::verify);
        route("/imps/rePaymentVerification/", Transfer::resend);
    }

    static Object addBeneficiary(Req r) {
        JsonObject c = active(r);
        if (c == null)
            return noDevice();
        String name = r.get("BenefName"), acno = r.get("BenefAccNo"), ifsc = r.get("IFSC").toUpperCase(Locale.ROOT);
        if (name.isEmpty() || !acno.matches("\\d{6,18}"))
            return fail("Invalid beneficiary name or account number");
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}"))
            return fail("Invalid IFSC code");
        if (!c.has("beneficiaries"))
            c.add("beneficiaries", new JsonArray());
        JsonArray list = c.getAsJsonArray("beneficiaries");
        for (JsonObject b : each(list))
            if (str(b, "BenefAccNo").equals(acno) && str(b, "IFSC").equals(ifsc))
                return fail("Beneficiary already added");
        list.add(obj("BenefId", "B" + code(8), "BenefName", name, "BenefAccNo", acno, "IFSC", ifsc, "MobileNo", ""));
        return obj("status", "true", "data", name + " added as beneficiary");
    }

    static double fee(String mode, double amount) {
        if (mode.equalsIgnoreCase("NEFT"))
            return amount <= 10000 ? 2.5 : 5;
        return amount <= 10000 ? 5 : 15;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static JsonObject transfers() {
        if (!db.has("transfers"))
            db.add("transfers", new JsonObject());
        return db.getAsJsonObject("transfers");
    }

    static JsonObject beneficiary(JsonObject c, String id) {
        for (JsonObject b : each(c.getAsJsonArray("beneficiaries")))
            if (str(b, "BenefId").equals(id))
                return b;
        return null;
    }

    static Object start(Req r) {
        JsonObject c = active(r);
        if (c == null)
            return noDevice();
        JsonObject from = account(c, r.get("sender_acno"));
        JsonObject b = beneficiary(c, r.get("receiver_id"));
        if (from == null || !flag(from, "IsAllowTransaction") || flag(from, "IsPCA"))
            return fail("Transfer is not allowed from this account");
        if (b == null)
            return fail("Beneficiary not found");
        double amount;
        try {
            amount = Double.parseDouble(r.get("txn_amt"));
        } catch (NumberFormatException e) {
            return fail("Invalid amount");
        }
        if (!(amount > 0))
            return fail("Invalid amount");
        String mode = r.get("mode_type").isEmpty() ? "IMPS" : r.get("mode_type").toUpperCase(Locale.ROOT);
        double fees = fee(mode, amount);
        if (Double.parseDouble(str(from, "balAmt")) < amount + fees)
            return fail("Insufficient balance");
        String txn = "T" + code(10), otp = code(6), ref = code(8);
        transfers().add(txn, obj("owner", str(c, "id"), "acno", str(from, "acno"), "BenefId", str(b, "BenefId"),
                "amount", money(amount), "fees", money(fees), "mode", mode, "otp", otp, "otpRefNo", ref));
        sendSms(c, "Your OTP is " + otp + " for the " + mode + " transfer of Rs " + money(amount) + " to "
                + str(b, "BenefName") + " (" + txn + "). Do not share it with anyone.");
        return obj("status", "true", "txn_id", txn, "otpRefNo", ref, "fees", money(fees), "txn_amt", money(amount));
    }

    /** The started transfer of this customer that the request names, or null. */
    static JsonObject pending(JsonObject c, Req r) {
        JsonObject t = transfers().getAsJsonObject(r.get("txn_id"));
        return t != null && str(t, "owner").equals(str(c, "id")) && str(t, "otpRefNo").equals(r.get("otpRefNo"))
                && str(t, "BenefId").equals(r.get("receiver_id")) ? t : null;
    }

    static void post(JsonObject a, String crordr, double amount, String particulars) {
        double bal = Double.parseDouble(str(a, "balAmt"));
        a.addProperty("balAmt", money(crordr.equals("DR") ? bal - amount : bal + amount));
        if (!a.has("transactions"))
            a.add("transactions", new JsonArray());
        a.getAsJsonArray("transactions").add(obj("trndate", LocalDate.now().toString(), "crordr", crordr,
                "trnamount", money(amount), "particulars", particulars));
    }

    static Object verify(Req r) {
        JsonObject c = active(r);
        if (c == null)
            return noDevice();
        JsonObject t = pending(c, r);
        if (t == null)
            return fail("Transaction not found");
        if (!str(t, "otp").equals(r.get("otp")))
            return fail("Incorrect OTP");
        transfers().remove(r.get("txn_id"));
        JsonObject from = account(c, str(t, "acno")), b = beneficiary(c, str(t, "BenefId"));
        double amount = Double.parseDouble(str(t, "amount")), fees = Double.parseDouble(str(t, "fees"));
        if (Double.parseDouble(str(from, "balAmt")) < amount + fees)
            return fail("Insufficient balance");
        JsonObject to = null;
        if (str(b, "IFSC").startsWith(str(db, "ifscPrefix"))) {
            JsonObject owner = customerByAccount(str(b, "BenefAccNo"));
            if (owner == null)
                return obj("status", "true", "error_code", "101", "data", "Account not found at the receiving branch: fund reversed");
            to = account(owner, str(b, "BenefAccNo"));
        }
        String mode = str(t, "mode");
        post(from, "DR", amount, mode + " to " + str(b, "BenefName"));
        if (fees > 0)
            post(from, "DR", fees, mode + " charges");
        if (to != null)
            post(to, "CR", amount, mode + " from " + str(c, "name"));
        return obj("status", "true", "error_code", "0", "data", "Fund transferred (" + r.get("txn_id") + ")");
    }

    static Object resend(Req r) {
        JsonObject c = active(r);
        if (c == null)
            return noDevice();
        JsonObject t = pending(c, r);
        if (t == null)
            return fail("Transaction not found");
        t.addProperty("otp", code(6));
        sendSms(c, "Your OTP is " + str(t, "otp") + " for the " + str(t, "mode") + " transfer of Rs "
                + str(t, "amount") + " (" + r.get("txn_id") + "). Do not share it with anyone.");
        return obj("status", "true", "error_code", "0", "data", "OTP resent");
    }
}
