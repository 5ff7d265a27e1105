/*
 * Runs download on a new thread for each start request and stops that request once download
 * returns. download posts the app key and device id, parses a successful reply into
 * CategoryDetails and stores the whole list with one insert call.
 */
package com.norriria.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.kanjikodescb.mybank.R;
import com.norriria.DB.DatabaseHelper;
import com.norriria.helpers.ErrorReporting;
import com.norriria.helpers.HelperFunctions;
import com.norriria.models.CategoryDetails;
import com.norriria.webservices.APIRequests;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Downloads the bank's details (branches, ATMs, contacts by category) from
 * /passbook/bankDetails/ and stores them with DatabaseHelper.insertCategoryDetails, then stops.
 * Reply: {"status":"true","data":[{"category","title","address1","address2","phone","mail"}]}.
 */
public class DownloadBankDetails extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // onStartCommand runs on the main thread, so the network call moves to a new thread, one
        // per start.
        new Thread(() -> {
            download();
            // If a newer start has arrived, stopSelf with this startId does nothing, so the
            // service runs until the newest request ends.
            stopSelf(startId);
        }).start();
        // If the process is killed, the service is not restarted to retry.
        return START_NOT_STICKY;
    }

    void download() {
        HelperFunctions helper = new HelperFunctions(this);
        try {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("appKey", getString(R.string.appKey)));
            params.add(new BasicNameValuePair("macID", helper.getUUID()));
            String reply = new APIRequests(this).postRequest(getString(R.string.ip) + "/passbook/bankDetails/", params);
            // A reply that does not begin with "{" ends the download without touching the
            // database.
            if (!reply.startsWith("{")) {
                return;
            }
            JSONObject json = new JSONObject(reply);
            if (!json.getString("status").equalsIgnoreCase("true")) {
                return;
            }
            JSONArray data = json.getJSONArray("data");
            ArrayList<CategoryDetails> details = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject o = data.getJSONObject(i);
                CategoryDetails d = new CategoryDetails();
                // optString does not throw on a missing key, so an incomplete entry is still
                // stored.
                d.setCategory(o.optString("category"));
                d.setTitle(o.optString("title"));
                d.setAddress1(o.optString("address1"));
                d.setAddress2(o.optString("address2"));
                d.setPhoneNo(o.optString("phone"));
                d.setMail(o.optString("mail"));
                details.add(d);
            }
            // Nothing is stored unless every entry parsed. An empty data array still calls insert,
            // with an empty list.
            new DatabaseHelper(this).insertCategoryDetails(details);
        } catch (Exception e) {
            ErrorReporting.reportError(e, getClass().getName(), helper.getCustomerName());
        }
    }
}
