// Part of the bank server stand-in (see BankServer): the passbook's paths (mini statement PDF,
// term-deposit certificate PDF, account-opening and cheque-book requests). The PDFs are written
// here as plain text pages (PDF 1.4, Helvetica), made from the seeded accounts.
package bankserver;

import static bankserver.BankServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

final class Passbook {
    private static final int LINES_PER_PAGE = 50;

    private Passbook() {
    }

    static void routes() {
        route("/passbook/ministatement-pdf/", Passbook::statement);
        route("/term-deposit/certificate-pdf/", Passbook::certificate);
        route("/accounts/acc-opening-request/", r -> requests(r, "accOpeningRequests", "openingReqList"));
        route("/accounts/cb-request/", r -> requests(r, "chequeBookRequests", "requestDetails"));
    }

    /** The PDF of an account's transactions from fromDate to toDate (yyyy-MM-dd, both included). */
    static Object statement(Req r) {
        JsonObject c = active(r);
        if (c == null)
            return noDevice();
        JsonObject a = account(c, r.get("acNo"));
        if (a == null)
            return fail("Account not found");
        LocalDate from, to;
        try {
            from = LocalDate.parse(r.get("fromDate"));
            to = LocalDate.parse(r.get("toDate"));
        } catch (DateTimeParseException e) {
            return fail("Invalid date");
        }
        List<String> lines = new ArrayList<>(List.of("Mini statement", str(c, "name"),
                "Account " + str(a, "acno") + " (" + str(a, "productName") + ")", "From " + from + " to " + to, ""));
        for (JsonObject t : each(a.getAsJsonArray("transactions"))) {
            LocalDate d = LocalDate.parse(str(t, "trndate").substring(0, 10));
            if (!d.isBefore(from) && !d.isAfter(to))
                lines.add(d + "   " + str(t, "crordr") + "   " + str(t, "trnamount") + "   " + str(t, "particulars"));
        }
        if (lines.size() == 5)
            return fail("No transactions found for the selected period");
        lines.add("");
        lines.add("Balance " + str(a, "balAmt"));
        return pdf(lines);
    }

    /** The certificate of a deposit account, when the bank has one for it. */
    static Object certificate(Req r) {
        JsonObject c = active(r);
        if (c == null)
            return noDevice();
        JsonObject a = account(c, r.get("acc_no"));
        if (a == null || !flag(a, "IsCertificateAvailable"))
            return fail("Certificate not available");
        List<String> lines = new ArrayList<>(List.of("Term deposit certificate", "",
                "Depositor " + str(c, "name"), "Account " + str(a, "acno"), "Scheme " + str(a, "productName"),
                "Amount " + str(a, "balAmt"), "Maturity date " + str(a, "DueDate")));
        for (String rec : str(a, "AccountDetails").split("\\^"))
            lines.add(rec.replace(":", ": "));
        return pdf(lines);
    }

    /** The customer's requests kept under name, as the list the app reads under listName. */
    static Object requests(Req r, String name, String listName) {
        JsonObject c = active(r);
        if (c == null)
            return noDevice();
        JsonArray l = c.getAsJsonArray(name);
        return obj("status", "True", listName, (l == null ? new JsonArray() : l).toString());
    }

    /** A PDF of the text lines, LINES_PER_PAGE a page. */
    static Resp pdf(List<String> lines) {
        List<String> objs = new ArrayList<>(List.of("<< /Type /Catalog /Pages 2 0 R >>", "",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"));
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < lines.size(); i += LINES_PER_PAGE) {
            StringBuilder s = new StringBuilder("BT /F1 11 Tf 15 TL 50 790 Td");
            for (String l : lines.subList(i, Math.min(lines.size(), i + LINES_PER_PAGE)))
                s.append(" (").append(l.replaceAll("[^\\x20-\\x7e]", "?").replaceAll("([()\\\\])", "\\\\$1")).append(") Tj T*");
            s.append(" ET");
            objs.add("<< /Length " + s.length() + " >>\nstream\n" + s + "\nendstream");
            objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (objs.size()) + " 0 R >>");
            kids.append(objs.size()).append(" 0 R ");
        }
        objs.set(1, "<< /Type /Pages /Kids [" + kids + "] /Count " + (objs.size() - 3) / 2 + " >>");
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objs.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return new Resp(200, "application/pdf", out.toString().getBytes(StandardCharsets.US_ASCII));
    }
}
