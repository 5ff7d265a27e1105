// Part of the bank server stand-in (see BankServer): the customer's complaints (list, register with
// an optional Base64 attachment, details with the bank's remarks) and /ComplaintDoc/<file name>,
// which serves a complaint's attachment. Attachments are kept Base64 in db "complaintDocs".
package bankserver;

import static bankserver.BankServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.net.URLConnection;
import java.util.Base64;

final class Complaints {
    private Complaints() {
    }

    static void routes() {
        route("/feedback/complaint-categories/", r -> obj("status", r.c != null && list(r.c, "complaints").size() > 0,
                "data", r.c == null ? new JsonArray() : list(r.c, "complaints")));
        cust("/feedback/register-complaint/", Complaints::register);
        cust("/feedback/complaint-details/", r -> {
            JsonObject x = find(list(r.c, "complaints"), "complaint_id", r.get("complaintId"));
            return x == null ? obj("status", false, "message", "Complaint not found")
                    : obj("status", true, "complaintStausData", without(x, "remarks"), "remarks", x.get("remarks"));
        });
        prefix("/ComplaintDoc/", r -> {
            String b64 = str(db.getAsJsonObject("complaintDocs"), r.ex.getRequestURI().getPath().substring(14));
            if (b64.isEmpty())
                return new Resp(404, "text/plain", new byte[0]);
            byte[] b = Base64.getDecoder().decode(b64);
            String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(b));
            return new Resp(200, type == null ? "application/octet-stream" : type, b);
        });
    }

    static Object register(Req r) {
        if (r.get("complaint").isEmpty() || r.get("complaintDetails").isEmpty())
            return obj("status", false, "message", "Enter the complaint");
        String id = "CMP" + (100 + next()), image = "";
        if (!r.get("complaintDoc").isEmpty()) {
            image = id + "_" + r.get("fileName").replaceAll("[^A-Za-z0-9._-]", "");
            if (!db.has("complaintDocs"))
                db.add("complaintDocs", new JsonObject());
            db.getAsJsonObject("complaintDocs").addProperty(image,
                    Base64.getEncoder().encodeToString(Base64.getMimeDecoder().decode(r.get("complaintDoc"))));
        }
        list(r.c, "complaints").add(obj("complaint_id", id, "customer_complaint_title", r.get("complaint"), "customer_complaint_details",
                r.get("complaintDetails"), "customer_complaint_date", Services.today(), "complaint_status", "Open",
                "complaint_image", image, "remarks", new JsonArray()));
        return obj("status", true, "complaint_id", id, "message", "Complaint registered");
    }
}
