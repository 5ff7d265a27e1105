// Part of the bank server stand-in (see BankServer): term deposit paths beyond Services. The
// maturity values are given for any positive duration, as SelectAccountActivity expects: it checks
// the scheme's minimum duration itself (its own messages), and the request checks it again
// (Services.depositRequest). Registered after Services, so this answer replaces Services'.
package bankserver;

import static bankserver.BankServer.*;

import com.google.gson.JsonObject;

final class Deposits {
    private Deposits() {
    }

    static void routes() {
        route("/term-deposit/get-maturity-amount/", r -> {
            JsonObject s = find(arr("schemes"), "ProductID", r.get("productId"));
            JsonObject m = Services.maturity(s == null ? null : merge(s.deepCopy(), obj("MinimumDurationInDays", 0)),
                    r.get("amount"), r.get("duration"), r.get("mode"));
            return m.has("message") ? m : ok("maturityAmt", m.toString());
        });
    }
}
