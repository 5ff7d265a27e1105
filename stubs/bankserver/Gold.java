// Part of the bank server stand-in (see BankServer): gold loan opening and top-up, external
// accounts, nominees, packet images and the payment gateway order.
package bankserver;

import static bankserver.BankServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

final class Gold {
    private Gold() {
    }

    static void routes() {
        cust("/Payments/GetAvailablePacketsList/", r -> {
            JsonArray l = new JsonArray();
            for (JsonObject p : mine(r, "goldPackets"))
                l.add(merge(without(p, "items"), obj("MarketValuePerGram", rate(), "TotalMarketValue", f2(num(str(p, "NetWeight")) * rate()))));
            return result(l);
        });
        route("/Payments/GetPreapprovedLoanProducts/", r -> {
            double mv = num(r.get("GoldWeight")) * rate();
            JsonArray l = new JsonArray();
            for (JsonObject s : each(arr("goldSchemes")))
                if (months(r) <= s.get("MaxMonths").getAsInt())
                    l.add(obj("ProductID", str(s, "ProductID"), "Scheme", str(s, "Scheme"), "IsOD", str(s, "IsOD"),
                            "Eligiblepercentage", str(s, "Eligiblepercentage"), "MarketValue", f2(mv), "EligibleAmount", f2(mv * pct(s))));
            return result(l);
        });
        route("/Payments/GetProductLoanDetails/", r -> {
            JsonObject s = find(arr("goldSchemes"), "ProductID", r.get("ProductID"));
            JsonArray l = new JsonArray();
            if (s != null && months(r) >= 1 && months(r) <= s.get("MaxMonths").getAsInt())
                l.add(obj("ROI", str(s, "ROI"), "DueDate", due(months(r))));
            return result(l);
        });
        cust("/Payments/GetCustomerExternalAccount/", r -> result(list(r.c, "externalAccounts")));
        cust("/Payments/AddCustomerExternalAccount/", r -> {
            if (!r.get("ExtAcNo").matches("\\d{9,18}") || !r.get("IFSCCode").matches("[A-Z]{4}0[A-Z0-9]{6}"))
                return fail("Enter a valid account number and IFSC");
            list(r.c, "externalAccounts").add(obj("ExtAcNo", r.get("ExtAcNo"), "Bank", r.get("Bank"), "BranchName", r.get("BranchName"),
                    "IFSCCode", r.get("IFSCCode")));
            return ok("message", "Account added");
        });
        cust("/Payments/JewelLoanInsertRequest/", Gold::openLoan);
        cust("/Payments/GetJewelLoanList/", r -> {
            JsonArray l = new JsonArray();
            for (JsonObject g : mine(r, "goldLoans"))
                l.add(merge(without(g, "items"), obj("SettlementAmount", f2(settlement(g)), "MinRenAmount", f2(settlement(g) - num(str(g, "Balance"))))));
            return result(l);
        });
        route("/Payments/GetTopUpLoanProducts/", r -> {
            JsonArray l = new JsonArray();
            for (JsonObject s : each(arr("goldSchemes"))) {
                double max = num(r.get("GoldWeight")) * rate() * pct(s);
                l.add(obj("ID", str(s, "ProductID"), "ProductID", str(s, "ProductID"), "ROI", str(s, "ROI"), "Scheme", str(s, "Scheme"),
                        "Duration", str(s, "MaxMonths"), "Mode", "M", "DueDate", due(s.get("MaxMonths").getAsInt()), "MarketValuePerGram", rate(),
                        "SettelementAmt", r.get("SettelementAmt"), "MaxLoanAmount", f2(max), "EffectAmount", f2(max - num(r.get("SettelementAmt")))));
            }
            return result(l);
        });
        cust("/Payments/GetAccNomineeList/", r -> result(list(r.c, "nominees")));
        cust("/Payments/GetUnreleasedPacketImage/", r -> {
            JsonArray l = new JsonArray();
            for (String name : new String[]{"goldPackets", "goldLoans"})
                for (JsonObject p : mine(r, name))
                    for (JsonObject i : each(str(p, "GoldPacketNo").equals(r.get("GoldPacketNo")) ? p.getAsJsonArray("items") : null))
                        l.add(merge(i.deepCopy(), obj("ImageFile", Base64.getEncoder().encodeToString(banner(str(i, "ImageFile"))))));
            return result(l);
        });
        cust("/Payments/JewelLoanTopUpInsertRequest/", r -> {
            JsonObject g = null, s = find(arr("goldSchemes"), "ProductID", r.get("TopupProductID"));
            for (JsonObject x : mine(r, "goldLoans"))
                g = str(x, "AcNo").equals(r.get("LoanAcNo")) ? x : g;
            double ren = num(r.get("RenAmount"));
            if (g == null || s == null || ren != 0 && (!(ren >= settlement(g)) || ren > num(str(g, "NetWeight")) * rate() * pct(s)))
                return fail("Renewal amount must be between the settlement amount and the eligible amount");
            if (ren == 0 && (isTrue(r.get("IsExternalAccount")) || account(r.c, r.get("TransferAcNo")) == null))
                return fail("Choose an own account to pay the interest and charges from");
            return Services.startOtp(r, obj("kind", "gl", "loan", str(g, "AcNo"), "scheme", str(s, "ProductID"), "amount", ren,
                    "to", r.get("TransferAcNo"), "external", r.get("IsExternalAccount")), "gold loan top-up");
        });
        // A gateway order waits among the pending requests for its payment.
        Handler order = r -> {
            if (r.c == null || !(num(r.get("paymentAmount", "txn_amt")) > 0))
                return obj("status", false, "message", "Invalid payment request");
            String id = "ORD" + code(10);
            db.getAsJsonObject("pending").add(id, obj("owner", str(r.c, "id"), "what", "payment", "amount", r.get("paymentAmount", "txn_amt"),
                    "account", r.get("receiverAccNo")));
            return obj("status", true, "order_id", id, "order_amount", r.get("paymentAmount", "txn_amt"), "message", "Order created");
        };
        route("/payments/initiate-payment/", order);
        route("/payments/get-payment-gateway-details/", order);
    }

    static int rate() {
        return db.get("goldRate").getAsInt();
    }

    static double pct(JsonObject scheme) {
        return num(str(scheme, "Eligiblepercentage")) / 100;
    }

    static double settlement(JsonObject g) {
        return num(str(g, "Balance")) + num(str(g, "Interest")) + num(str(g, "Charge"));
    }

    static int months(Req r) {
        double n = num(r.get("Duration"));
        return (int) (r.get("Mode").equals("Y") ? n * 12 : r.get("Mode").equals("D") ? n / 30 : n);
    }

    static String due(int months) {
        return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(
                Date.from(LocalDate.now().plusMonths(months).atStartOfDay(ZoneId.systemDefault()).toInstant()));
    }

    static Object result(JsonArray l) {
        return l.size() == 0 ? obj("status", "false", "message", "No details found", "result", l) : ok("result", l);
    }

    static Iterable<JsonObject> mine(Req r, String name) {
        JsonArray l = new JsonArray();
        for (JsonObject x : each(arr(name)))
            if (r.c != null && str(x, "owner").equals(str(r.c, "id")))
                l.add(x);
        return each(l);
    }

    /** Pays to one of the customer's own accounts, or to an external one of theirs (recorded only). */
    static boolean payOut(JsonObject c, String to, boolean external, double amt, String what) {
        JsonObject a = external ? null : account(c, to);
        if (a != null)
            Services.post(a, "CR", amt, what);
        return a != null || external && find(list(c, "externalAccounts"), "ExtAcNo", to) != null;
    }

    /** Pledges packets of the customer (GoldPacketNo: comma-separated, one branch) for a new gold loan, paid to ToAcNo unless IsTransferLater. */
    static Object openLoan(Req r) {
        JsonObject s = find(arr("goldSchemes"), "ProductID", r.get("ProductID"));
        String[] nos = r.get("GoldPacketNo").split(",");
        JsonArray packets = new JsonArray(), items = new JsonArray();
        double net = 0, gross = 0;
        for (String no : nos)
            for (JsonObject x : mine(r, "goldPackets"))
                if (str(x, "GoldPacketNo").equals(no.trim()) && (packets.size() == 0 || str(x, "SecBranch").equals(str(packets.get(0).getAsJsonObject(), "SecBranch")))) {
                    packets.add(x);
                    items.addAll(x.getAsJsonArray("items"));
                    net += num(str(x, "NetWeight"));
                    gross += num(str(x, "GrossWeight"));
                }
        double amt = num(r.get("ApplyAmount"));
        if (packets.size() != nos.length || s == null || !(amt > 0) || months(r) > s.get("MaxMonths").getAsInt() || amt > net * rate() * pct(s))
            return fail("The loan cannot be given for these packets, scheme and amount");
        String acno = String.format("001020%09d", 1000 + next());
        boolean later = isTrue(r.get("IsTransferLater"));
        if (!later && !payOut(r.c, r.get("ToAcNo"), isTrue(r.get("IsExternalAccount")), amt, "Gold loan " + acno))
            return fail("Transfer account not found");
        for (JsonObject p : each(packets))
            arr("goldPackets").remove(p);
        arr("goldLoans").add(obj("owner", str(r.c, "id"), "AcNo", acno, "GoldPacketNo", r.get("GoldPacketNo"), "Balance", f2(amt),
                "Interest", "0.00", "Charge", "0.00", "NetWeight", String.format("%.3f", net), "GrossWeight", String.format("%.3f", gross),
                "PledgeAmount", f2(amt), "ROI", str(s, "ROI"), "ToAcNo", r.get("ToAcNo"), "IsTransferLater", later ? "1" : "0",
                "IsValidateNow", r.get("IsValidateNow"), "Nominee", r.get("NomineeName"), "NomineeRelation", r.get("NomineeRelation"), "IsMinor", r.get("IsMinor"),
                "NomStateID", r.get("NomStateID"), "NomDist_ID", r.get("NomDist_ID"), "NomPost", r.get("NomPost"), "items", items));
        return ok("message", "Gold loan " + acno + " opened" + (later ? "; the amount will be transferred later" : "; " + f2(amt) + " paid to " + r.get("ToAcNo")),
                "AcNo", acno);
    }

    /** After the OTP: the loan is renewed for the new amount and the excess is paid out; amount 0 renews it as it is, the interest and charges paid from an own account. */
    static JsonObject topUp(JsonObject c, JsonObject p) {
        JsonObject g = find(arr("goldLoans"), "AcNo", str(p, "loan")), from = account(c, str(p, "to"));
        double amt = num(str(p, "amount")), excess = amt - settlement(g), due = settlement(g) - num(str(g, "Balance"));
        if (amt == 0) {
            if (num(str(from, "balAmt")) < due)
                return fail("Insufficient balance");
            Services.post(from, "DR", due, "Gold loan renewal " + str(g, "AcNo"));
            amt = num(str(g, "Balance"));
        } else if (excess > 0 && !payOut(c, str(p, "to"), flag(p, "external"), excess, "Gold loan top-up " + str(g, "AcNo")))
            return fail("Transfer account not found");
        merge(g, obj("Balance", f2(amt), "PledgeAmount", f2(amt), "Interest", "0.00", "Charge", "0.00",
                "ROI", str(find(arr("goldSchemes"), "ProductID", str(p, "scheme")), "ROI")));
        return ok("message", num(str(p, "amount")) == 0 ? "Loan renewed. " + f2(due) + " paid from " + str(p, "to")
                : "Top-up done. " + f2(Math.max(0, excess)) + " paid to " + str(p, "to"));
    }
}
