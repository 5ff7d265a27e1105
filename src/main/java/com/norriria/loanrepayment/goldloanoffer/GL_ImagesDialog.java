/*
 * Shows the item images of one gold packet in a dialog. onCreate sets the layout and close button,
 * then starts GetImages, which posts appKey, GoldPacketNo and macID to the endpoint. Its
 * onPostExecute fills imagesData through insertDataToModelClass and attaches a fresh adapter. The
 * inner adapter reads the outer imagesData directly and decodes each Base64 ImageFile into a
 * bitmap when a row is bound. An empty result, a status other than "true" or a parse failure
 * dismisses the dialog with a toast.
 */
package com.norriria.loanrepayment.goldloanoffer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kanjikodescb.mybank.R;
import com.norriria.helpers.HelperIMPS;
import com.norriria.models.GL_ImagesData;
import com.norriria.webservices.APIRequests;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GL_ImagesDialog extends Dialog {
    GL_ImagesAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Filled once per GetImages run. The adapter reads this list directly, so its item count is
     * always this list's size.
     */
    ArrayList<GL_ImagesData> imagesData = new ArrayList<>();
    String url, appKey, goldPacketNo;
    Context context;
    ImageButton close;
    HelperIMPS helperIMPS;

    /**
     * Only stores the packet number; the request starts in onCreate, when the dialog is first
     * shown.
     */
    public GL_ImagesDialog(Context context, String goldPacketNo) {
        super(context);
        this.context = context;
        this.goldPacketNo = goldPacketNo;

        helperIMPS = new HelperIMPS(context);
    }

    /**
     * A malformed entry shows a toast and dismisses the dialog, but the loop still adds the
     * remaining entries.
     */
    private void insertDataToModelClass(JSONArray jArray) {
        int j = jArray.length();

        for (int i = 0; i < j; i++) {
            GL_ImagesData data = new GL_ImagesData();

            try {
                data.setSlNo(jArray.getJSONObject(i).getString("SlNo"));
                data.setItemQty(jArray.getJSONObject(i).getString("ItemQty"));
                data.setItemWeight(jArray.getJSONObject(i).getString("ItemWeight"));
                data.setItemName(jArray.getJSONObject(i).getString("ItemName"));
                data.setImageFile(jArray.getJSONObject(i).getString("ImageFile"));
                
                imagesData.add(data);
            } catch (Exception e) {
                Toast.makeText(context, "Something went wrong!.", Toast.LENGTH_SHORT).show();
                this.dismiss();
            }

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_images_dialog);

        url = context.getString(R.string.ip) + "/Payments/GetUnreleasedPacketImage";
        appKey = context.getString(R.string.appKey);

        close = findViewById(R.id.closeTop);
        recyclerView = findViewById(R.id.list);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // This adapter is not attached to the RecyclerView; a new one is attached, with a layout
        // manager, only once the data arrives.
        adapter = new GL_ImagesAdapter(context);

        // The arguments are passed in the order URL, appKey, packet number, and macID is added
        // inside doInBackground.
        new GetImages().execute(url, appKey, goldPacketNo);
    }

    public class GetImages extends AsyncTask<String, Void, String> {
        /**
         * Uses the dialog's own context. It is shown in onPreExecute and dismissed at the end of
         * onPostExecute on every path.
         */
        private ProgressDialog Dialog = new ProgressDialog(getContext(), R.style.CustomDialog);

        @Override
        protected String doInBackground(String... args) {
            APIRequests apiRequests = new APIRequests(context);
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("appKey", args[1]));
            params.add(new BasicNameValuePair("GoldPacketNo", args[2]));
            params.add(new BasicNameValuePair("macID", helperIMPS.getMacID()));

            return apiRequests.postRequest(args[0], params);
        }

        protected void onPreExecute() {
            Dialog.setMessage(getContext().getString(R.string.loading1));
            Dialog.setCancelable(false);
            Dialog.show();
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject json = new JSONObject(result);
                String status = json.getString("status");

                // Only the exact text "true" matches, since matches tests the whole string.
                if (status.matches("true")) {
                    JSONArray array = json.getJSONArray("result");

                    insertDataToModelClass(array);

                    if(!imagesData.isEmpty()) {
                        adapter = new GL_ImagesAdapter(getContext());
                        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        // Hides the dialog's inline progress view once the rows are ready.
                        findViewById(R.id.progress).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.progress).setVisibility(View.GONE);
                        dismiss();
                        Toast.makeText(getContext(), "No Images available", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    dismiss();
                    Toast.makeText(getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                dismiss();
                e.printStackTrace();
                Toast.makeText(getContext(), "An error occurred!", Toast.LENGTH_SHORT).show();
            }
            Dialog.dismiss();
        }
    }

    /**
     * A non-static inner class so that it can read the outer imagesData.
     */
    private class GL_ImagesAdapter extends RecyclerView.Adapter<GL_ImagesAdapter.ViewHolder> {

        private final Context context;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gl_images_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Each bind decodes the string again; decoded bitmaps are not cached.
            holder.imageView.setImageBitmap(getImageBitmap(imagesData.get(position).getImageFile()));
        }

        @Override
        public int getItemCount() {
            return imagesData.size();
        }

        private class ViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;

            public ViewHolder(View itemView) {
                super(itemView);

                imageView = itemView.findViewById(R.id.image);
            }
        }

        public GL_ImagesAdapter(Context context) {
            this.context = context;
        }

        private Bitmap getImageBitmap(String imageStr) {
            // Bad Base64 throws IllegalArgumentException. Bytes that are
            // not an image make decodeByteArray return null, which leaves the ImageView empty.
            byte[] decodedBytes = Base64.decode(imageStr, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        }
    }
}
