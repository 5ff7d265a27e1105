// Part of the bank server stand-in (see BankServer): term deposits, OTPs, TDS exemption,
// my requests, and the statement / certificate PDFs.
package bankserver;

import static bankserver.BankServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class Services {
    private Services() {
    }

    static void routes() {
        route("/term-deposit/get-schemes/", r -> {
            JsonArray l = new JsonArray();
            for (JsonObject s : each(arr("schemes")))
                if (str(s, "Type").equalsIgnoreCase(r.get("reqType")))
                    l.add(s);
            return l.size() == 0 ? fail("No schemes found") : ok("schemeList", l);
        });
        // Values for any positive duration: SelectAccountActivity checks the scheme's minimum
        // itself (its own messages), and the deposit request checks it again.
        route("/term-deposit/get-maturity-amount/", r -> {
            JsonObject s = find(arr("schemes"), "ProductID", r.get("productId"));
            JsonObject m = maturity(s == null ? null : merge(s.deepCopy(), obj("MinimumDurationInDays", 0)),
                    r.get("amount"), r.get("duration"), r.get("mode"));
            return m.has("message") ? m : ok("maturityAmt", m.toString());
        });
        route("/term-deposit/get-nominee-relat/", r -> ok("nomineeRelat", arr("relations")));
        route("/term-deposit/get-address/", Services::places);
        cust("/term-deposit/term-deposit-request/", Services::depositRequest);
        cust("/passbook/verify-otp/", Services::verifyOtp);
        cust("/passbook/get-tdsexemption-list/", r -> list(r.c, "tds").size() == 0 ? obj("status", "false", "result", "No TDS exemption found")
                : ok("result", list(r.c, "tds").toString()));
        cust("/passbook/get-tdsexemption-request/", r -> find(list(r.c, "tds"), "TDSExceptionID", r.get("ExemptionID")) == null
                ? fail("Exemption not found") : startOtp(r, obj("kind", "tds", "id", r.get("ExemptionID")), "TDS exemption"));
        cust("/accounts/acc-opening-request/", r -> obj("status", "True", "openingReqList", list(r.c, "openingRequests")));
        cust("/accounts/cb-request/", r -> obj("status", "True", "requestDetails", list(r.c, "cbRequests")));
        route("/passbook/ministatement-pdf/", Services::statementPdf);
        route("/term-deposit/certificate-pdf/", r -> {
            JsonObject a = r.c == null ? null : account(r.c, r.get("acc_no"));
            if (a == null || !flag(a, "IsCertificateAvailable"))
                return json(404, fail("Certificate not available"));
            return pdf(List.of("MyBank - Deposit certificate", "", "Name: " + str(r.c, "name"), "Account: " + str(a, "acno"),
                    "Scheme: " + str(a, "productName"), "Amount: " + str(a, "balAmt"), "Due date: " + str(a, "DueDate"), str(a, "AccountDetails")));
        });
    }

    static String today() {
        return LocalDate.now().toString();
    }

    /** Maturity of a deposit: FD simple interest, CC and RD (monthly instalment) compounded quarterly. */
    static JsonObject maturity(JsonObject s, String amount, String duration, String mode) {
        double p = num(amount), n = num(duration);
        if (s == null || !(p >= num(str(s, "MinimumOpeningAmount"))) || !(n > 0))
            return fail("Enter a valid amount (minimum " + str(s, "MinimumOpeningAmount") + ") and duration");
        LocalDate now = LocalDate.now();
        LocalDate due = mode.equals("Y") ? now.plusYears((long) n) : mode.equals("M") ? now.plusMonths((long) n) : now.plusDays((long) n);
        long days = ChronoUnit.DAYS.between(now, due);
        if (days < s.get("MinimumDurationInDays").getAsInt())
            return fail("Minimum duration is " + str(s, "MinimumDurationInDays") + " days");
        double r = s.get("ROI").getAsDouble(), m = 0;
        if (str(s, "Type").equals("FD"))
            m = p * (1 + r * days / 36500);
        else if (str(s, "Type").equals("CC"))
            m = p * Math.pow(1 + r / 400, days / 91.25);
        else
            for (long k = ChronoUnit.MONTHS.between(now, due); k > 0; k--)
                m += p * Math.pow(1 + r / 400, k / 3.0);
        return obj("MaturityAmtValue", f2(m), "ROI", String.valueOf(r), "DueDate", due + "T00:00:00");
    }

    /** lookUpType 2: states, 3: districts of state id, 46: post offices of district id. */
    static Object places(Req r) {
        String type = r.get("lookUpType");
        JsonArray level = type.equals("2") ? arr("places") : new JsonArray(), out = new JsonArray();
        for (JsonObject s : each(arr("places")))
            for (JsonObject d : each(s.getAsJsonArray("items")))
                if (type.equals("3") && str(s, "Code").equals(r.get("id")) || type.equals("46") && str(d, "Code").equals(r.get("id")))
                    level = (type.equals("3") ? s : d).getAsJsonArray("items");
        for (JsonObject o : each(level))
            out.add(obj("Code", str(o, "Code"), "DisplayName", str(o, "DisplayName")));
        return ok("result", out);
    }

    static Object depositRequest(Req r) {
        JsonObject s = find(arr("schemes"), "ProductID", r.get("productId")), from = account(r.c, r.get("fromAccNo"));
        JsonObject m = maturity(s, r.get("amount"), r.get("tenuireDuration"), r.get("tenureMode"));
        String err = from == null ? "Invalid account" : m.has("message") ? str(m, "message")
                : num(str(from, "balAmt")) < num(r.get("amount")) ? "Insufficient balance" : null;
        if (err != null)
            return obj("status", "false", "status_message", err);
        return merge(startOtp(r, obj("kind", "td", "scheme", str(s, "ProductID"), "from", str(from, "acno"), "to", r.get("toAccNo"),
                "amount", r.get("amount"), "nominee", r.get("nomineeName"), "maturity", m), "term deposit"),
                obj("status_message", "OTP sent to your registered mobile number"));
    }

    static JsonObject startOtp(Req r, JsonObject p, String what) {
        String id = "T" + (100000 + next());
        db.getAsJsonObject("pending").add(id, merge(p, obj("owner", str(r.c, "id"), "what", what)));
        otp(r.c, p);
        return ok("temp_id", id, "tempId", id, "message", "OTP sent to your registered mobile number");
    }

    static void otp(JsonObject c, JsonObject p) {
        p.addProperty("otp", code(6));
        sendSms(c, "OTP for your " + str(p, "what") + " request is " + str(p, "otp") + ". Do not share it with anyone.");
    }

    static JsonObject pending(Req r) {
        JsonObject p = db.getAsJsonObject("pending").getAsJsonObject(r.get("tempId", "temp_id"));
        return p != null && str(p, "owner").equals(str(r.c, "id")) ? p : null;
    }

    /** Checks the OTP of a pending request and carries the request out. */
    static Object verifyOtp(Req r) {
        JsonObject p = pending(r);
        if (p == null || !r.get("otp", "OTP").equals(str(p, "otp")))
            return fail(p == null ? "Request not found" : "Invalid OTP");
        JsonObject out = str(p, "kind").equals("td") ? openDeposit(r.c, p) : str(p, "kind").equals("gl") ? Gold.topUp(r.c, p) : tdsUpload(r, p);
        if (flag(out, "status"))
            db.getAsJsonObject("pending").remove(r.get("tempId", "temp_id"));
        return out;
    }

    static void post(JsonObject a, String crdr, double amt, String what) {
        a.addProperty("balAmt", f2(num(str(a, "balAmt")) + (crdr.equals("CR") ? amt : -amt)));
        list(a, "transactions").add(obj("trndate", today(), "crordr", crdr, "trnamount", f2(amt), "particulars", what));
    }

    static JsonObject openDeposit(JsonObject c, JsonObject p) {
        JsonObject s = find(arr("schemes"), "ProductID", str(p, "scheme")), m = p.getAsJsonObject("maturity"), from = account(c, str(p, "from"));
        double amt = num(str(p, "amount"));
        if (num(str(from, "balAmt")) < amt)
            return fail("Insufficient balance");
        String acno = String.format("001002%09d", 90000 + next()), type = str(s, "Type");
        post(from, "DR", amt, "To " + str(s, "ProductName") + " " + acno);
        JsonObject a = obj("acno", acno, "productName", str(s, "ProductName"), "ProductShortName", type, "balAmt", "0.00", "IsPCA", false,
                "IsAllowTransaction", false, "AccountDetails", "ROI " + str(m, "ROI") + "%, maturity " + str(m, "MaturityAmtValue")
                        + ", nominee " + str(p, "nominee"), "IsAllowChequeBook", false, "IsATMActive", false, "IsThroughMyBank", true,
                "DueDate", str(m, "DueDate").substring(0, 10), "AccType", type, "InstCount", type.equals("RD") ? "1" : "0",
                "AmountOD", "0", "IsCertificateAvailable", 1, "mid", "MID" + acno.substring(10), "seckey", code(16));
        post(a, "CR", amt, "Deposit opened from " + str(from, "acno"));
        c.getAsJsonArray("accounts").add(a);
        list(c, "openingRequests").add(obj("ProductScheme", str(s, "ProductName"), "Status", "Opened", "AccountOpenId", "AO" + acno.substring(9),
                "createdDate", today()));
        return ok("status_message", "Your deposit " + acno + " is opened", "message", "Your deposit " + acno + " is opened", "AccountNo", acno);
    }

    static JsonObject tdsUpload(Req r, JsonObject p) {
        if (r.get("fileData").isEmpty())
            return fail("Please attach the signed form");
        merge(find(list(r.c, "tds"), "TDSExceptionID", str(p, "id")), obj("Status", "Submitted", "FileName", r.get("fileName"),
                "TransDate", new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(new Date())));
        return ok("message", "TDS exemption submitted");
    }

    static Object statementPdf(Req r) {
        JsonObject a = null;
        for (JsonObject x : each(r.c == null ? null : r.c.getAsJsonArray("accounts")))
            a = r.get("acNo").contains(str(x, "acno")) ? x : a;
        if (a == null)
            return json(403, fail("Account not found"));
        String from = r.get("fromDate"), to = r.get("toDate"), row = "%-12s %-34s %3s %12s";
        List<String> lines = new ArrayList<>(List.of("MyBank - Account statement", "Account: " + str(a, "acno") + "  " + str(a, "productName"),
                "Name: " + str(r.c, "name"), "Period: " + from + " to " + to, "", String.format(row, "Date", "Particulars", "", "Amount")));
        for (JsonObject t : each(a.getAsJsonArray("transactions")))
            if (str(t, "trndate").compareTo(from) >= 0 && str(t, "trndate").compareTo(to) <= 0)
                lines.add(String.format(row, str(t, "trndate"), str(t, "particulars"), str(t, "crordr"), str(t, "trnamount")));
        if (lines.size() == 6)
            return fail("No transactions found for the selected period");
        lines.add("");
        lines.add("Balance: " + str(a, "balAmt"));
        return pdf(lines);
    }

    /** A one-page PDF (Courier) with the given lines. */
    static Resp pdf(List<String> lines) {
        StringBuilder t = new StringBuilder("BT /F1 10 Tf 40 800 Td 14 TL\n"), b = new StringBuilder("%PDF-1.4\n");
        for (String l : lines)
            t.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Courier >>", "<< /Length " + (t.length() + 2) + " >>\nstream\n" + t + "ET\nendstream"};
        StringBuilder x = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            x.append(String.format("%010d 00000 n \n", b.length()));
            b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int start = b.length();
        b.append(x).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return new Resp(200, "application/pdf", b.toString().getBytes(StandardCharsets.ISO_8859_1));
    }
}
