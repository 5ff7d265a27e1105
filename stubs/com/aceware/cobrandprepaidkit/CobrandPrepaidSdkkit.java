// Stand-in for the prepaid card SDK (com.aceware.cobrandprepaidkit), which is not served.
// Holds the default account it is given and answers through the listener on the main thread.
package com.aceware.cobrandprepaidkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class CobrandPrepaidSdkkit {

    public interface ResponseListener {
        void onFailure(String requestName, JsonObject response);

        void onSuccess(String requestName, JsonObject response);
    }

    private final Context context;
    private ResponseListener listener;
    private String defaultAccount;

    public CobrandPrepaidSdkkit(Context context) {
        this.context = context;
    }

    public void setResponseCall(ResponseListener listener) {
        this.listener = listener;
    }

    /** params: agent code, user id, account number (for "defaultAccount"). */
    public void initService(String agentCode, String requestName, ArrayList<String> params) {
        JsonObject response = new JsonObject();
        boolean ok = false;
        String error;
        if (!"defaultAccount".equals(requestName)) {
            error = "Unknown request " + requestName;
        } else if (params == null || params.size() < 3 || isBlank(params.get(2))) {
            error = "Account number is required";
        } else if (isBlank(agentCode)) {
            error = "Agent code is required";
        } else {
            defaultAccount = params.get(2).trim();
            ok = true;
            error = null;
            response.addProperty("accountNo", defaultAccount);
        }
        response.addProperty("status", ok);
        if (!ok) {
            JsonObject e = new JsonObject();
            e.addProperty("message", error);
            JsonArray errors = new JsonArray();
            errors.add(e);
            response.add("errors", errors);
            response.addProperty("message", error);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null)
                listener.onSuccess(requestName, response);
        });
    }

    public String getDefaultAccount() {
        return defaultAccount;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
