// Part of the bank server stand-in (see BankServer): term deposit opening (schemes, maturity
// values, nominee relations, address lookups, the request and its OTP) and TDS exemptions (list,
// request, OTP with the uploaded file). The relation and address lookups need no device.
package bankserver;

import static bankserver.BankServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class Deposits {
    private Deposits() {
    }

    static void routes() {
        route("/term-deposit/get-schemes/", Deposits::schemes);
        route("/term-deposit/get-maturity-amount/", Deposits::maturityAmount);
        route("/term-deposit/get-nominee-relat/", Deposits::relations);
        route("/term-deposit/get-address/", Deposits::address);
        route("/term-deposit/term-deposit-request/", Deposits::request);
        route("/term-deposit/verify-otp/", Deposits::verifyDeposit);
        route("/passbook/get-tdsexemption-list/", Deposits::tdsList);
        route("/passbook/get-tdsexemption-request/", Deposits::tdsRequest);
        route("/passbook/verify-tdsexemption-otp/", Deposits::verifyTds);
    }

    static JsonObject scheme(String id) {
        for (JsonObject s : each(arr("schemes")))
            if (str(s, "SchemeId").equals(id))
                return s;
        return null;
    }

    static Object schemes(Req r) {
        if (active(r) == null)
            return noDevice();
        JsonArray list = new JsonArray();
        for (JsonObject s : each(arr("schemes")))
            if (str(s, "Type").equalsIgnoreCase(r.get("reqType")))
                list.add(obj("ProductID", str(s, "SchemeId"), "ProductName", str(s, "SchemeName"),
                        "MinimumDurationInDays", s.get("MinDays").getAsInt(), "MinimumOpeningAmount", str(s, "MinAmount"),
                        "DefaultDuration", str(s, "DefaultDuration"), "DefaultDurationMode", str(s, "DefaultDurationMode")));
        if (list.size() == 0)
            return fail("No schemes available");
        return obj("status", "true", "schemeList", list);
    }

    /** The due date of a deposit of n units (Y, M or D) opened today. */
    static Calendar due(int n, String mode) {
        Calendar c = Calendar.getInstance();
        c.add(mode.equals("D") ? Calendar.DATE : mode.equals("M") ? Calendar.MONTH : Calendar.YEAR, n);
        return c;
    }

    static int days(Calendar due) {
        return (int) Math.round((due.getTimeInMillis() - System.currentTimeMillis()) / 86_400_000.0);
    }

    /** Rate, maturity amount and due date; the rate is 0 beyond the scheme's longest term. */
    static String[] values(JsonObject s, double amount, int n, String mode) {
        Calendar due = due(n, mode);
        int days = days(due);
        double rate = n > 0 && days <= s.get("MaxDays").getAsInt() ? s.get("ROI").getAsDouble() : 0;
        double value;
        if (str(s, "Type").equals("RD")) {
            int months = mode.equals("Y") ? n * 12 : mode.equals("M") ? n : days / 30;
            value = 0;
            for (int k = 1; k <= months; k++)
                value += amount * Math.pow(1 + rate / 400, k / 3.0);
        } else if (str(s, "Type").equals("CC")) {
            value = amount * Math.pow(1 + rate / 400, days / 91.25);
        } else {
            value = amount * (1 + rate * days / 36500);
        }
        return new String[]{String.valueOf(rate), String.format(Locale.ROOT, "%.2f", value),
                new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ROOT).format(due.getTime()), String.valueOf(days)};
    }

    static Object maturityAmount(Req r) {
        JsonObject s = scheme(r.get("productId"));
        if (active(r) == null)
            return noDevice();
        if (s == null)
            return fail("Scheme not found");
        double amount;
        int n;
        try {
            amount = Double.parseDouble(r.get("amount"));
            n = Integer.parseInt(r.get("duration"));
        } catch (NumberFormatException e) {
            return fail("Invalid amount or duration");
        }
        if (amount < s.get("MinAmount").getAsDouble())
            return fail("Amount should not be less than " + str(s, "MinAmount"));
        String[] v = values(s, amount, n, r.get("mode"));
        return obj("status", "true", "maturityAmt", obj("ROI", v[0], "MaturityAmtValue", v[1], "DueDate", v[2]).toString());
    }

    static Object relations(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject x : each(arr("relations")))
            list.add(obj("Code", str(x, "RelationId"), "DisplayName", str(x, "Relation")));
        return obj("status", "true", "nomineeRelat", list);
    }

    /** lookUpType 2: states; 3: districts of state id; 46: posts of district id (Code = PIN). */
    static Object address(Req r) {
        String type = r.get("lookUpType"), id = r.get("id");
        JsonArray list = new JsonArray();
        for (JsonObject st : each(arr("states"))) {
            if (type.equals("2"))
                list.add(obj("Code", str(st, "StateId"), "DisplayName", str(st, "State")));
            for (JsonObject d : each(st.getAsJsonArray("districts"))) {
                if (type.equals("3") && str(st, "StateId").equals(id))
                    list.add(obj("Code", str(d, "DistrictId"), "DisplayName", str(d, "District")));
                if (type.equals("46") && str(d, "DistrictId").equals(id))
                    for (JsonObject p : each(d.getAsJsonArray("posts")))
                        list.add(obj("Code", str(p, "PinCode"), "DisplayName", str(p, "PostOffice")));
            }
        }
        if (!type.matches("2|3|46"))
            return fail("Unknown lookup type");
        return obj("status", "true", "result", list);
    }

    static JsonObject no(String message) {
        return obj("status", "false", "status_message", message, "message", message);
    }

    /** Requests waiting for their OTP, by temp id: the request's params, customer id, kind and OTP. */
    static JsonObject pending() {
        if (!db.has("pendingOtps"))
            db.add("pendingOtps", new JsonObject());
        return db.getAsJsonObject("pendingOtps");
    }

    /** Holds the request until its OTP comes back, and sends the OTP by "SMS". */
    static String pend(JsonObject c, String kind, Req r, String what) {
        String tempId = UUID.randomUUID().toString();
        JsonObject p = new JsonObject();
        for (Map.Entry<String, String> e : r.p.entrySet())
            p.addProperty(e.getKey(), e.getValue());
        p.addProperty("_cust", str(c, "id"));
        p.addProperty("_kind", kind);
        p.addProperty("_otp", code(4));
        pending().add(tempId, p);
        sendSms(c, "Your OTP for " + what + " is " + str(p, "_otp") + ". Do not share it with anyone.");
        return tempId;
    }

    static Object request(Req r) {
        JsonObject c = active(r);
        if (c == null)
            return no("Device not registered");
        JsonObject s = scheme(r.get("productId")), from = account(c, r.get("fromAccNo"));
        if (s == null || !str(s, "Type").equals(r.get("termDepositType")))
            return no("Scheme not found");
        if (from == null || !flag(from, "IsAllowTransaction"))
            return no("Choose an account of yours that allows transactions");
        double amount;
        int n;
        try {
            amount = Double.parseDouble(r.get("amount"));
            n = Integer.parseInt(r.get("tenuireDuration"));
        } catch (NumberFormatException e) {
            return no("Invalid amount or duration");
        }
        String[] v = values(s, amount, n, r.get("tenureMode"));
        String option = r.get("maturityOptionCode");
        if (amount < s.get("MinAmount").getAsDouble())
            return no("Amount should not be less than " + str(s, "MinAmount"));
        if (Integer.parseInt(v[3]) < s.get("MinDays").getAsInt() || Double.parseDouble(v[0]) <= 0)
            return no("Duration is outside the scheme's terms");
        if (Double.parseDouble(str(from, "balAmt")) < amount)
            return no("Insufficient balance");
        if (!option.matches("[123]") || !option.equals("2") && account(c, r.get("toAccNo")) == null)
            return no("Choose the maturity instruction and its account");
        if (!r.get("nomineeName").isEmpty() && (r.get("nomineeRelation").isEmpty() || digits(r.get("nomineeMobile")).length() < 10
                || r.get("nomineeIsMinor").equals("1") && r.get("nomineeGuardian").isEmpty()))
            return no("Nominee details are incomplete");
        return obj("status", "true", "status_message", "OTP sent", "temp_id", pend(c, "TD", r, "opening your deposit"));
    }

    /** The pending request of this device's customer for the temp id, once its OTP matches. */
    static JsonObject check(Req r, JsonObject c, String kind) {
        JsonObject p = pending().getAsJsonObject(r.get("tempId"));
        if (p == null || c == null || !str(p, "_cust").equals(str(c, "id")) || !str(p, "_kind").equals(kind)
                || !str(p, "_otp").equals(r.get("otp")))
            return null;
        pending().remove(r.get("tempId"));
        return p;
    }

    /** Opens the deposit held under tempId and debits its funding account. */
    static Object verifyDeposit(Req r) {
        JsonObject c = active(r);
        JsonObject p = check(r, c, "TD");
        if (p == null)
            return no("Invalid OTP");
        JsonObject s = scheme(str(p, "productId")), from = account(c, str(p, "fromAccNo"));
        double amount = Double.parseDouble(str(p, "amount"));
        if (Double.parseDouble(str(from, "balAmt")) < amount)
            return no("Insufficient balance");
        String[] v = values(s, amount, Integer.parseInt(str(p, "tenuireDuration")), str(p, "tenureMode"));
        String type = str(s, "Type"), acno;
        int serial = 20000;
        do
            acno = "001" + (type.equals("FD") ? "002" : type.equals("RD") ? "003" : "004") + String.format("%09d", serial++);
        while (customerByAccount(acno) != null);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new java.util.Date());
        String dueDate = v[2].substring(6, 10) + "-" + v[2].substring(3, 5) + "-" + v[2].substring(0, 2);
        from.addProperty("balAmt", String.format(Locale.ROOT, "%.2f", Double.parseDouble(str(from, "balAmt")) - amount));
        from.getAsJsonArray("transactions").add(obj("trndate", today, "crordr", "DR", "trnamount",
                String.format(Locale.ROOT, "%.2f", amount), "particulars", "To " + type + " " + acno));
        JsonArray tx = new JsonArray();
        tx.add(obj("trndate", today, "crordr", "CR", "trnamount", String.format(Locale.ROOT, "%.2f", amount), "particulars", "Deposit opened"));
        JsonObject nominee = new JsonObject();
        for (String k : p.keySet())
            if (k.startsWith("nominee"))
                nominee.add(k, p.get(k));
        c.getAsJsonArray("accounts").add(obj("acno", acno, "productName", str(s, "SchemeName"), "ProductShortName", type,
                "balAmt", String.format(Locale.ROOT, "%.2f", amount), "IsPCA", false, "IsAllowTransaction", false,
                "AccountDetails", str(s, "SchemeName") + " at " + v[0] + "%, matures " + v[1], "IsAllowChequeBook", false,
                "IsATMActive", false, "IsThroughMyBank", true, "DueDate", dueDate, "AccType", type,
                "InstCount", type.equals("RD") ? "1" : "0", "AmountOD", "0", "IsCertificateAvailable", 0,
                "mid", "MID" + acno.substring(10), "seckey", UUID.randomUUID().toString().substring(24),
                "MaturityAmount", v[1], "MaturityOptionCode", str(p, "maturityOptionCode"), "MaturityAccNo", str(p, "toAccNo"),
                "StandingInstruction", str(p, "isStandingInstructionActive"), "InstFrequency", str(p, "instFrequency"),
                "DemandProcessing", str(p, "isActiveDemandProcessing"), "nominee", nominee, "transactions", tx));
        return obj("status", "true", "message", "Your deposit is opened. Account number " + acno);
    }

    static Object tdsList(Req r) {
        JsonObject c = active(r);
        if (c == null)
            return obj("status", "false", "result", "Device not registered");
        JsonArray list = new JsonArray();
        JsonArray all = c.getAsJsonArray("tdsExemptions");
        for (int i = all == null ? -1 : all.size() - 1; i >= 0; i--) {
            JsonObject x = all.get(i).getAsJsonObject().deepCopy();
            x.remove("File");
            list.add(x);
        }
        if (list.size() == 0)
            return obj("status", "false", "result", "No TDS exemption found");
        return obj("status", "true", "result", list.toString());
    }

    static JsonObject exemption(JsonObject c, String id) {
        for (JsonObject x : each(c == null ? null : c.getAsJsonArray("tdsExemptions")))
            if (str(x, "TDSExceptionID").equals(id))
                return x;
        return null;
    }

    static Object tdsRequest(Req r) {
        JsonObject c = active(r);
        if (exemption(c, r.get("ExemptionID")) == null)
            return obj("status", "false", "message", "Exemption not found");
        return obj("status", "true", "tempId", pend(c, "TDS", r, "your TDS exemption"));
    }

    /** Files a new exemption like the one requested, with the uploaded file (base64). */
    static Object verifyTds(Req r) {
        JsonObject c = active(r);
        JsonObject p = check(r, c, "TDS");
        if (p == null)
            return obj("status", "false", "message", "Invalid OTP");
        byte[] file;
        try {
            file = Base64.getMimeDecoder().decode(r.get("file"));
        } catch (IllegalArgumentException e) {
            file = new byte[0];
        }
        if (file.length == 0)
            return obj("status", "false", "message", "Please attach the supporting file");
        JsonObject old = exemption(c, str(p, "ExemptionID"));
        JsonArray all = c.getAsJsonArray("tdsExemptions");
        all.add(obj("TDSExceptionID", String.valueOf(all.size() + 1), "TDSExceptionType", str(old, "TDSExceptionType"),
                "TransDate", new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(new java.util.Date()),
                "CustName", str(c, "name"), "PAN", str(old, "PAN"), "FileSize", file.length,
                "File", Base64.getEncoder().encodeToString(file)));
        return obj("status", "true", "message", "Your TDS exemption is filed");
    }
}
