// Part of the bank server stand-in (see BankServer): fund transfer by IMPS or NEFT. Adds a
// beneficiary, starts a transfer (fee, OTP by "SMS"), completes it on the right OTP (debits the
// sender; a receiver at this bank, known by the IFSC prefix, is credited, and a transfer to an
// account this bank doesn't hold is reversed: error_code 101), and resends the OTP.
package bankserver;

import static bankserver.BankServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class Transfer {
    private Transfer() {
    }

    static void routes() {
        cust("/imps/AddBeneficiary/", Transfer::addBeneficiary);
        cust("/imps/FundTransfer/", Transfer::start);
        cust("/imps/paymentVerification/", Transfer::verify);
        cust("/imps/rePaymentVerification/", Transfer::resend);
    }

    static Object addBeneficiary(Req r) {
        String name = r.get("BenefName"), acno = r.get("BenefAccNo"), ifsc = r.get("IFSC").toUpperCase();
        if (name.isEmpty() || !acno.matches("\\d{6,18}"))
            return fail("Invalid beneficiary name or account number");
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}"))
            return fail("Invalid IFSC code");
        JsonArray list = list(r.c, "beneficiaries");
        for (JsonObject b : each(list))
            if (str(b, "BenefAccNo").equals(acno) && str(b, "IFSC").equals(ifsc))
                return fail("Beneficiary already added");
        list.add(obj("BenefId", "B" + (1000 + next()), "BenefName", name, "BenefAccNo", acno, "IFSC", ifsc, "MobileNo", ""));
        return ok("data", name + " added as beneficiary");
    }

    static double fee(String mode, double amount) {
        if (mode.equals("NEFT"))
            return amount <= 10000 ? 2.5 : 5;
        return amount <= 10000 ? 5 : 15;
    }

    static JsonObject transfers() {
        if (!db.has("transfers"))
            db.add("transfers", new JsonObject());
        return db.getAsJsonObject("transfers");
    }

    static Object start(Req r) {
        JsonObject from = account(r.c, r.get("sender_acno")), b = find(list(r.c, "beneficiaries"), "BenefId", r.get("receiver_id"));
        double amount = num(r.get("txn_amt"));
        String mode = r.get("mode_type").equalsIgnoreCase("NEFT") ? "NEFT" : "IMPS";
        if (from == null || !flag(from, "IsAllowTransaction") || flag(from, "IsPCA"))
            return fail("Transfer is not allowed from this account");
        if (b == null)
            return fail("Beneficiary not found");
        if (!(amount > 0))
            return fail("Invalid amount");
        if (num(str(from, "balAmt")) < amount + fee(mode, amount))
            return fail("Insufficient balance");
        String txn = "T" + (100000 + next());
        JsonObject t = obj("owner", str(r.c, "id"), "acno", str(from, "acno"), "BenefId", str(b, "BenefId"), "amount", f2(amount),
                "fees", f2(fee(mode, amount)), "mode", mode, "what", mode + " transfer", "otpRefNo", code(8));
        transfers().add(txn, t);
        Services.otp(r.c, t);
        return ok("txn_id", txn, "otpRefNo", str(t, "otpRefNo"), "fees", str(t, "fees"), "txn_amt", str(t, "amount"));
    }

    /** The started transfer of this customer that the request names, or null. */
    static JsonObject pending(Req r) {
        JsonObject t = transfers().getAsJsonObject(r.get("txn_id"));
        return t != null && str(t, "owner").equals(str(r.c, "id")) && str(t, "otpRefNo").equals(r.get("otpRefNo"))
                && str(t, "BenefId").equals(r.get("receiver_id")) ? t : null;
    }

    static Object verify(Req r) {
        JsonObject t = pending(r);
        if (t == null || !str(t, "otp").equals(r.get("otp")))
            return fail(t == null ? "Transaction not found" : "Incorrect OTP");
        transfers().remove(r.get("txn_id"));
        JsonObject from = account(r.c, str(t, "acno")), b = find(list(r.c, "beneficiaries"), "BenefId", str(t, "BenefId"));
        double amount = num(str(t, "amount")), fees = num(str(t, "fees"));
        if (num(str(from, "balAmt")) < amount + fees)
            return fail("Insufficient balance");
        JsonObject owner = customerWith(str(b, "BenefAccNo"), false);
        if (str(b, "IFSC").startsWith(str(db, "ifscPrefix")) && owner == null)
            return ok("error_code", "101", "data", "No such account at the receiving branch: fund reversed");
        String mode = str(t, "mode");
        Services.post(from, "DR", amount, mode + " to " + str(b, "BenefName"));
        Services.post(from, "DR", fees, mode + " charges");
        if (owner != null && str(b, "IFSC").startsWith(str(db, "ifscPrefix")))
            Services.post(account(owner, str(b, "BenefAccNo")), "CR", amount, mode + " from " + str(r.c, "name"));
        return ok("error_code", "0", "data", "Fund transferred (" + r.get("txn_id") + ")");
    }

    static Object resend(Req r) {
        JsonObject t = pending(r);
        if (t == null)
            return fail("Transaction not found");
        Services.otp(r.c, t);
        return ok("error_code", "0", "data", "OTP resent");
    }
}
