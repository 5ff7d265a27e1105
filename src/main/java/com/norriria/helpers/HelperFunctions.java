package com.norriria.helpers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.kanjikodescb.mybank.R;
import com.norriria.registration.Reg_mPinActivity;
import com.norriria.webservices.APIRequests;

import java.util.UUID;

/**
 * Per-install facts (device id, customer name, auth token, master download time), the session's
 * inactivity clock, and texts for replies that carry no JSON.
 */
public class HelperFunctions {
    /** A session ends after this long without a touch. */
    public static final long INACTIVITY_TIMEOUT = 5 * 60 * 1000L;

    private final Context context;

    public HelperFunctions(Context context) {
        this.context = context;
    }

    private SecuredSharedPreference prefs(String name) {
        return new SecuredSharedPreference(context, name, Context.MODE_PRIVATE);
    }

    /** This install's device id, made once and kept. It is what the bank knows the device by. */
    public String getUUID() {
        synchronized (HelperFunctions.class) {
            SecuredSharedPreference sp = prefs("DeviceId");
            String id = sp.getSecuredString("uuid", "");
            if (id.isEmpty()) {
                id = UUID.randomUUID().toString();
                sp.putSecuredString("uuid", id);
            }
            return id;
        }
    }

    public String getMacID() {
        return getUUID();
    }

    public String getCustomerName() {
        SecuredSharedPreference sp = prefs("CustomerName");
        return (sp.getSecuredString("firstName", "") + " " + sp.getSecuredString("LastName", "")).trim();
    }

    public String getAuthToken() {
        return prefs("token").getSecuredString("token", "");
    }

    public void setAuthToken(String token) {
        prefs("token").putSecuredString("token", token);
    }

    /** When the bank's master data was last downloaded ("yyyy-MM-dd HH:mm:ss"), "0" if never. */
    public String getLastUpdatedTime() {
        return prefs("lastUpdated").getSecuredString("updatedTime", "0");
    }

    public void setLastUpdatedTime(String time) {
        prefs("lastUpdated").putSecuredString("updatedTime", time);
    }

    /** Starts (or restarts) the session's inactivity clock. */
    public void setActiveTime() {
        prefs("time").putSecuredString("activeTime", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Returns 1 when the session has been idle longer than INACTIVITY_TIMEOUT: the session ends
     * and the mPIN screen opens in a new task. Otherwise returns 0 and, within a session, counts
     * this call as activity.
     */
    public int LogOut() {
        SecuredSharedPreference time = prefs("time");
        String active = time.getSecuredString("activeTime", "");
        if (active.isEmpty()) {
            return 0;
        }
        long now = System.currentTimeMillis();
        long last;
        try {
            last = Long.parseLong(active);
        } catch (NumberFormatException e) {
            last = 0;
        }
        if (now - last > INACTIVITY_TIMEOUT) {
            time.clear();
            Toast.makeText(context, R.string.session_timed_out_please_re_login, Toast.LENGTH_LONG).show();
            Intent intent = new Intent(context, Reg_mPinActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            return 1;
        }
        time.putSecuredString("activeTime", String.valueOf(now));
        return 0;
    }

    /** The message for a reply that is not JSON (see APIRequests for the codes). */
    public String respMessage(String response) {
        String r = response == null ? "" : response.trim();
        int id;
        switch (r) {
            case APIRequests.NO_CONNECTION:
            case APIRequests.TIMEOUT:
                id = R.string.please_check_your_connection_and_try_again;
                break;
            case "401":
            case "403":
                id = R.string.token_authentication_failed;
                break;
            case APIRequests.SERVER_ERROR:
                id = R.string.some_thing_went_wrong_please_try_after_some_time;
                break;
            default:
                id = R.string.unknown_error;
        }
        return context.getString(id);
    }

    /** A table row showing a label and its value, as on the account details screen. */
    public TableRow createRowforAcDetail(String value, String label) {
        TableRow row = new TableRow(context);
        TextView labelView = new TextView(context);
        TextView valueView = new TextView(context);
        labelView.setText(label);
        valueView.setText(value);
        for (TextView tv : new TextView[]{labelView, valueView}) {
            tv.setTextSize(16);
            tv.setPadding(40, 6, 0, 3);
            tv.setTextColor(Color.BLACK);
        }
        valueView.setSingleLine(false);
        row.addView(labelView);
        row.addView(valueView);
        return row;
    }
}
