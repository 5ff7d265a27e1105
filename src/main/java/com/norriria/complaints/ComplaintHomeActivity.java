/*
 * Shows the user's complaints in a list and opens the form for a new one. Each time the screen
 * resumes and a connection is reported, the GetComplaints task posts the device ID and app key to
 * the complaint-categories endpoint, showing a blocking progress dialog meanwhile. It parses the
 * reply with Gson into ComplaintDetails. A successful reply replaces the RecyclerView's adapter,
 * while a null reply or a false status only shows a toast. Touches are swallowed while the logout
 * check reports 1.
 */
package com.norriria.complaints;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.kanjikodescb.mybank.R;
import com.norriria.adapters.DefaultComplaintsAdapter;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.ConnectionDetector;
import com.norriria.helpers.HelperFunctions;
import com.norriria.helpers.HelperIMPS;
import com.norriria.models.ComplaintDetails;
import com.norriria.webservices.APIRequests;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ComplaintHomeActivity extends BaseActivity {


	HelperFunctions helpersfn;
	private RecyclerView mRecyclerView;
	private DefaultComplaintsAdapter mComplaintsAdapter;
	private FloatingActionButton mFloatingActionButton;
    ComplaintDetails mComplaintDetails;
    HelperIMPS helperIMPS;
    ConnectionDetector cd;
    /**
     * These three are set once in onCreate and handed to every GetComplaints run as its arguments.
     */
    String macId,url,appKey;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every touch. When LogOut() returns 1 the event is consumed here and super is
        // never called, so no view on the screen reacts.
        int loggedOutStatus = helpersfn.LogOut();
        if (loggedOutStatus == 1) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint_home);
		mRecyclerView = findViewById(R.id.complaint_recyclerView);
		mFloatingActionButton = findViewById(R.id.fab_add_complaint);
		helperIMPS = new HelperIMPS(this);
		helpersfn = new HelperFunctions(this);
		String ip = getString(R.string.ip);
		appKey = getString(R.string.appKey);
		// The endpoint is the ip string resource plus a fixed path, for example the ip value
		// followed by /feedback/complaint-categories/.
		url = ip+"/feedback/complaint-categories/";
		macId = helperIMPS.getMacID();

        // Adding new Complaint
        mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ComplaintHomeActivity.this,
                        NewComplaintActivity.class));
            }
        });
        // cd must be set here because onResume, which always follows onCreate, dereferences it.
        cd = new ConnectionDetector(getApplicationContext());

	}

    @Override
    protected void onResume() {
        super.onResume();
        //Check inter connection
        if (cd.isConnectingToInternet()) {
            // This runs on every resume, not only the first, so coming back from
            // NewComplaintActivity after a submit reloads the list. Argument order matters:
            // doInBackground reads url, macId and appKey as strings[0], [1] and [2].
            new GetComplaints().execute(url,macId,appKey);
        }
        else {
            Toast.makeText(ComplaintHomeActivity.this, R.string.please_check_your_connection_and_try_again, Toast.LENGTH_SHORT)
                    .show();
        }
    }


    class GetComplaints extends AsyncTask<String, Void, String> {
	    /**
	     * Each execute() builds a new task and so a new dialog. onPreExecute shows it and
	     * onPostExecute cancels it on the main thread.
	     */
	    private ProgressDialog Dialog = new ProgressDialog(ComplaintHomeActivity.this, R.style.CustomDialog);

        @Override
	    protected String doInBackground(String... strings) {


            APIRequests apiRequests = new APIRequests(getApplicationContext());

            List<NameValuePair> params = new ArrayList<>(3);
            params.add(new BasicNameValuePair("macID", strings[1]));
            params.add(new BasicNameValuePair("appKey", strings[2]));
            return apiRequests.postRequest(strings[0], params);
	    }



	    @Override
	    protected void onPostExecute(String response) {
            Dialog.cancel();
            Gson gson = new Gson();
            // Gson returns null for a null or empty response, which the next check treats like a
            // false status.
            mComplaintDetails = gson.fromJson(response, ComplaintDetails.class);
            if(mComplaintDetails == null || !mComplaintDetails.isStatus()) {
                Toast.makeText(ComplaintHomeActivity.this, R.string.no_data_found, Toast.LENGTH_SHORT)
                        .show();
            }else {
                // A fresh adapter and layout manager are set on every successful load, replacing
                // whatever the previous resume showed.
                mComplaintsAdapter = new DefaultComplaintsAdapter(ComplaintHomeActivity.this, mComplaintDetails);
            LinearLayoutManager layoutManager = new LinearLayoutManager(ComplaintHomeActivity.this.getApplicationContext());
                mRecyclerView.setLayoutManager(layoutManager);
                mRecyclerView.setAdapter(mComplaintsAdapter);
            }
	    }
        @Override
        protected void onPreExecute() {
            Dialog.setMessage(getString(R.string.please_wait));
            // The dialog is not cancelable, so it blocks the screen until onPostExecute removes
            // it.
            Dialog.setCancelable(false);
            Dialog.show();
            super.onPreExecute();
        }
    }
}
