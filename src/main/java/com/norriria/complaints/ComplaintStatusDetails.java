/*
 * Shows one complaint's details, its remarks and, when present, its attached image. onCreate reads
 * the complaint ID from the launching intent and starts GetComplaintDetaails, which posts it to
 * the complaint-details endpoint and parses the reply into ComplaintStatusDetailsModel.
 * onPostExecute fills the four text views and binds the remarks list through
 * ComplaintRemarkAdapter. It reveals the image button only when the complaint names an image, and
 * that button opens showImageDialog. Any exception while parsing or binding clears the title and
 * shows an error toast instead.
 */
package com.norriria.complaints;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.kanjikodescb.mybank.R;
import com.norriria.adapters.ComplaintRemarkAdapter;
import com.norriria.helpers.BaseActivity;
import com.norriria.models.ComplaintStatusDetailsModel;
import com.norriria.models.ComplaintStausData;
import com.norriria.webservices.APIRequests;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ComplaintStatusDetails extends BaseActivity {
    /**
     * ip is kept as a field because showImageDialog builds the image URL from it long after
     * onCreate.
     */
    String url,ip,complaintId;
    TextView txt_title,txt_status,txt_complaint,txt_date;
    RecyclerView rcv_remark;
    LinearLayout view;

    private void showImageDialog(String imageUrl) {
        // Inflate the dialog layout
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_image, null);

        // Get the ImageView and set the image
        ImageView imageView = dialogView.findViewById(R.id.dialogImageView);
        // The stored image name is appended to ip plus /ComplaintDoc/, so a name a.jpg becomes the
        // ip value followed by /ComplaintDoc/a.jpg. Glide loads it asynchronously, so the dialog
        // can appear before the image does.
        Glide.with(this).load(ip+"/ComplaintDoc/"+imageUrl).into(imageView);

        // Create and show the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setPositiveButton("Close", (dialog, which) -> dialog.dismiss());

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_status_details);
        txt_title = findViewById(R.id.txt_title);
        txt_status = findViewById(R.id.txt_status);
        view = findViewById(R.id.continueButton);
        txt_complaint = findViewById(R.id.txt_complaint);
        txt_date = findViewById(R.id.txt_date);
        rcv_remark = findViewById(R.id.rcv_remark);
        complaintId = getIntent().getStringExtra("complaintId");
        ip = getString(R.string.ip);
        url = ip+"/feedback/complaint-details/";
        // The task starts before the button is hidden, but onPostExecute can run only after
        // onCreate returns. The hide on the next line therefore never overrides a later VISIBLE.
        new GetComplaintDetaails().execute(url,complaintId);
        view.setVisibility(View.GONE);
    }


    class GetComplaintDetaails extends AsyncTask<String, Void, String> {
        private ProgressDialog Dialog = new ProgressDialog(ComplaintStatusDetails.this, R.style.CustomDialog);

        @Override
        protected String doInBackground(String... params) {
           APIRequests apiRequests = new APIRequests(getApplicationContext());

            List<NameValuePair> parameters = new ArrayList<>(3);
            // Only complaintId is sent; params[0] carries the URL.
            parameters.add(new BasicNameValuePair("complaintId", params[1]));
            return apiRequests.postRequest(params[0], parameters);
        }

        @Override
        protected void onPostExecute(String response) {
            Dialog.cancel();
            Gson gson = new Gson();
            try {
                // A null or empty response gives a null model, and a reply without the data object
                // gives a null data. Either way the next dereference throws, and control lands in
                // the catch below, as it does for malformed JSON.
                ComplaintStatusDetailsModel model = gson.fromJson(response, ComplaintStatusDetailsModel.class);

                ComplaintStausData data = model.getComplaintStausData();


                txt_complaint.setText(data.getCustomer_complaint_details());
                txt_date.setText(data.getCustomer_complaint_date());
                txt_status.setText(data.getComplaint_status());
                txt_title.setText(data.getCustomer_complaint_title());
                // The adapter receives the whole model, not just data, so the remarks come from
                // the model.
                ComplaintRemarkAdapter adapter = new ComplaintRemarkAdapter(ComplaintStatusDetails.this, model);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ComplaintStatusDetails.this.getApplicationContext());
                rcv_remark.setLayoutManager(layoutManager);
                rcv_remark.setAdapter(adapter);
                // With no image name the button stays GONE as set in onCreate.
                if (data.getComplaint_image() == null || TextUtils.isEmpty(data.getComplaint_image())) {

                } else {
                    view.setVisibility(View.VISIBLE);
                    // The lambda captures data, so the dialog shows the image named in this
                    // response.
                    view.setOnClickListener(v -> {
                        showImageDialog(data.getComplaint_image());
                    });
                }
            } catch (Exception e) {
                // On failure only the title is cleared; the other text views keep whatever they
                // held.
                txt_title.setText("");
                Toast.makeText(ComplaintStatusDetails.this, "An error occurred!", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            Dialog.setMessage(getString(R.string.please_wait));
            Dialog.setCancelable(false);
            Dialog.show();
            super.onPreExecute();
        }

    }
}
