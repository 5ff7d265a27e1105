/*
 * Fetches the customer's account-opening requests from the bank server and lists them. If the
 * device is online, onViewCreated builds the endpoint URL and starts GetMyRequest with the URL,
 * device ID and app key; offline, it shows a toast and closes the host activity. The task's result
 * handler parses the JSON reply into maps keyed request, status, refid and createdDate for
 * MyRequestsAdapter. On a 401 or 403 status it sends the user to the PIN screen, and on other
 * failures it shows error toasts. The progress dialog created in onCreateView is shown before the
 * request and dismissed after it.
 */
package com.norriria.accountopening;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.kanjikodescb.mybank.R;
import com.norriria.adapters.MyRequestsAdapter;
import com.norriria.helpers.ConnectionDetector;
import com.norriria.helpers.ErrorReporting;
import com.norriria.helpers.HelperFunctions;
import com.norriria.registration.Reg_mPinActivity;
import com.norriria.webservices.APIRequests;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountOpeningRequestFragment extends Fragment {
    MyRequestsAdapter requestsAdapter;

    /**
     * Rebuilt from scratch on each successful reply, with one map per request.
     */
    ArrayList<HashMap<String, String>> adapter_List_Requests;
    /**
     * Application context, set in onCreateView, which runs before onViewCreated and the task use
     * it.
     */
    Context context;
    ConnectionDetector cd;

    String url;
    private ProgressDialog Dialog;
    String appKey;
    HelperFunctions helper, helperFn;
    private String regUser;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    ListView listview;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.account_opening_fragment_layout,container,false);
        context = getActivity().getApplicationContext();
        // Created here so it exists before onViewCreated starts the task whose onPreExecute shows
        // it.
        Dialog = new ProgressDialog(getActivity(), R.style.CustomDialog);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String mIPAddress = getString(R.string.ip);
        appKey = getString(R.string.appKey);
        helper = new HelperFunctions(context);
        url = mIPAddress + "/accounts/acc-opening-request/";
        helperFn = new HelperFunctions(context);
        // The customer name is attached to every error report from the result handler.
        regUser = helperFn.getCustomerName();

        cd = new ConnectionDetector(getActivity().getApplicationContext());

        if(cd.isConnectingToInternet()){
            new GetMyRequest().execute(url,helper.getUUID(),appKey);
        }
        else {
            Toast.makeText(getActivity(), R.string.please_check_your_connection_and_try_again, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    /**
     * Performs the list request in the background. Its result handling on the main thread needs
     * the fragment still attached.
     */
    public class GetMyRequest extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            APIRequests mAPIRequests = new APIRequests(context);
            // APIGetReq takes the app key before the device ID, the reverse of the execute order,
            // so params 2 and 1 are swapped here.
            return mAPIRequests.APIGetReq(params[0],params[2],params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The user has left the screen: there is nothing left to show the reply on.
            if (getActivity() == null || getActivity().isFinishing())
                return;
            // Stays "failed" until a status is read. Only "false", in any letter case, triggers
            // the error toast at the end.
            String strStatus = "failed";
            JSONObject jRes = null;
            // A reply starting with "[" passes this check, but new JSONObject rejects it. It
            // therefore lands in the JSONException branch and shows the error toast.
            if(result.startsWith("{")||result.startsWith("[")){
                try {
                    jRes = new JSONObject(result);

                    String status = jRes.getString("status");
                    strStatus = status;

                    if(status.equalsIgnoreCase("True")){

                        adapter_List_Requests = new ArrayList<>();

                        try {
                            // getString returns text whether the list arrives as an array or as a
                            // string holding one, and JSONArray parses either.
                            JSONArray requestArraylist = new JSONArray(jRes.getString("openingReqList"));
                            if(requestArraylist.length()>0) {
                                // Every entry must carry all four keys. A missing key throws, the
                                // inner catch reports it, and the entries read so far are still
                                // shown; for example, if the third entry lacks Status, two rows
                                // appear.
                                for (int i = 0; i < requestArraylist.length(); i++) {
                                    JSONObject jResults = requestArraylist.getJSONObject(i);
                                    String request = jResults.getString("ProductScheme");
                                    String requeststatus = jResults.getString("Status");
                                    String requestId = jResults.getString("AccountOpenId");
                                    String createdDate = jResults.getString("createdDate");

                                    HashMap<String, String> resultMap = new HashMap<>();
                                    resultMap.put("request", request);
                                    resultMap.put("status", requeststatus);
                                    resultMap.put("refid", requestId);
                                    resultMap.put("createdDate", createdDate);
                                    adapter_List_Requests.add(resultMap);
                                }
                            }
                        } catch (Exception e){
                            ErrorReporting.reportError(e,getClass().getName(),regUser);
                        }

                        // The adapter is set even when the list is empty or only partly filled.
                        requestsAdapter = new MyRequestsAdapter(context, adapter_List_Requests, false);
                        // The list view is looked up through the activity.
                        listview = getActivity().findViewById(R.id.listViewFeedbackStatus);
                        listview.setAdapter(requestsAdapter);

                    } else if (status.matches("403") || status.matches("401")) {
                        // The bank answers a session that has expired with this status.
                        Toast.makeText(context, R.string.token_authentication_failed, Toast.LENGTH_SHORT).show();
                        // The PIN screen is started before this activity closes, so the user lands
                        // there.
                        Intent i = new Intent(context, Reg_mPinActivity.class);
                        startActivity(i);
                        getActivity().finish();
                    }
                } catch (JSONException e) {
                    // strStatus holds the server status here only if it was read before the
                    // failure; otherwise it is "failed" and no redirect happens.
                    ErrorReporting.reportError(e,getClass().getName(),regUser);
                    if (strStatus.matches("403") || strStatus.matches("401")) {
                        Toast.makeText(context, R.string.token_authentication_failed, Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(context, Reg_mPinActivity.class);
                        startActivity(i);
                        getActivity().finish();
                    }
                    e.printStackTrace();
                    // Setting "false" makes the closing check show the request-details error
                    // toast.
                    strStatus = "false";
                }
            }
            else{
                // A reply that is not JSON at all gets only this toast. strStatus stays "failed",
                // so the second toast does not follow.
                Toast.makeText(context, R.string.some_thing_went_wrong_please_try_after_some_time, Toast.LENGTH_SHORT).show();
            }

            // Dismissed on every path while the screen is there, including a non-JSON reply.
            Dialog.dismiss();

            if (strStatus.equalsIgnoreCase("false")) {
                Toast.makeText(context, R.string.error_occured_while_getting_request_details, Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        protected void onPreExecute() {
            // The dialog blocks the screen until onPostExecute dismisses it.
            Dialog.setMessage(getActivity().getString(R.string.getting_request_details));
            Dialog.setCancelable(false);
            Dialog.show();
            super.onPreExecute();
        }
    }
}
