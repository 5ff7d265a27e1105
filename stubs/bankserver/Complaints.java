// Part of the bank server stand-in (see BankServer): the customer's complaints (list, register with
// an optional Base64 attachment, details with the bank's remarks) and /ComplaintDoc/<name>, which
// serves a complaint's attachment. Attachments are kept Base64 in db "complaintDocs" by file name.
package bankserver;

import static bankserver.BankServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

final class Complaints {
    private static final String[] FIELDS = {"complaint_id", "customer_complaint_title", "customer_complaint_details",
            "customer_complaint_date", "complaint_status", "complaint_image"};

    private Complaints() {
    }

    static void routes() {
        route("/feedback/complaint-categories/", Complaints::list);
        route("/feedback/register-complaint/", Complaints::register);
        route("/feedback/complaint-details/", Complaints::details);
    }

    static JsonArray of(JsonObject c) {
        if (!c.has("complaints"))
            c.add("complaints", new JsonArray());
        return c.getAsJsonArray("complaints");
    }

    static JsonObject row(JsonObject k) {
        JsonObject o = new JsonObject();
        for (String f : FIELDS)
            o.addProperty(f, str(k, f));
        return o;
    }

    /** The customer's complaints, newest first; status false when there are none. */
    static Object list(Req r) {
        JsonObject c = active(r);
        if (c == null || of(c).size() == 0)
            return obj("status", false, "message", c == null ? "Device not registered" : "No complaints registered");
        JsonArray data = new JsonArray();
        for (JsonObject k : each(of(c)))
            data.add(row(k));
        JsonArray newest = new JsonArray();
        for (int i = data.size() - 1; i >= 0; i--)
            newest.add(data.get(i));
        return obj("status", true, "data", newest);
    }

    static Object register(Req r) {
        JsonObject c = active(r);
        if (c == null)
            return noDevice();
        String title = r.get("complaint"), details = r.get("complaintDetails");
        if (title.isEmpty() || details.isEmpty())
            return fail("Title and details are required");
        int n = 1000;
        for (JsonObject other : each(arr("customers")))
            n += other.has("complaints") ? other.getAsJsonArray("complaints").size() : 0;
        String id = "CMP" + (n + 1), image = "";
        String doc = r.p.getOrDefault("complaintDoc", "");
        if (!doc.isEmpty()) {
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(doc);
            } catch (IllegalArgumentException e) {
                return fail("Invalid attachment");
            }
            String name = r.get("fileName").replaceAll("[^A-Za-z0-9._-]", "_");
            image = id + "_" + (name.isEmpty() ? "attachment" : name);
            if (!db.has("complaintDocs"))
                db.add("complaintDocs", new JsonObject());
            db.getAsJsonObject("complaintDocs").addProperty(image, Base64.getEncoder().encodeToString(bytes));
        }
        JsonObject k = obj("complaint_id", id, "customer_complaint_title", title, "customer_complaint_details", details,
                "customer_complaint_date", new SimpleDateFormat("dd/MM/yyyy").format(new Date()),
                "complaint_status", "Pending", "complaint_image", image, "version", r.get("version"),
                "remarks", new JsonArray());
        of(c).add(k);
        return obj("status", true, "message", "Complaint registered", "complaintId", id);
    }

    /** One of the customer's complaints with the bank's remarks. */
    static Object details(Req r) {
        JsonObject c = active(r);
        if (c == null)
            return noDevice();
        for (JsonObject k : each(of(c)))
            if (str(k, "complaint_id").equals(r.get("complaintId")))
                return obj("status", true, "complaintStausData", row(k),
                        "remarks", k.has("remarks") ? k.getAsJsonArray("remarks").deepCopy() : new JsonArray());
        return obj("status", false, "message", "Complaint not found");
    }

    /** GET /ComplaintDoc/<file name>: the attachment's bytes. */
    static Object doc(Req r) throws Exception {
        String name = r.ex.getRequestURI().getPath().substring("/ComplaintDoc/".length());
        JsonObject docs = db.getAsJsonObject("complaintDocs");
        if (docs == null || !docs.has(name))
            return new Resp(404, "text/plain", ("No document " + name).getBytes(StandardCharsets.UTF_8));
        byte[] bytes = Base64.getDecoder().decode(str(docs, name));
        String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
        return new Resp(200, type == null ? "application/octet-stream" : type, bytes);
    }
}
