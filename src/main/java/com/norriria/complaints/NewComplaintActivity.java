/*
 * Collects a complaint title, a description and an optional image, and posts them to the
 * register-complaint endpoint. A pick goes through openGallery and onActivityResult, which calls
 * processUploadedFile. That method measures the file, then either Base64-encodes it unchanged
 * (under 1 MB) or re-encodes an image as JPEG first (1 MB up to 4 MB), leaving the result in the
 * shared encodedImage field. The submit button validates both text fields and runs
 * SubmitComplaint, which reads macId, appKey, the texts, the app version and, when encodedImage is
 * non-empty, the attachment and its name. A true status returns to ComplaintHomeActivity, and
 * touches are blocked while the logout check reports 1.
 */
package com.norriria.complaints;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.kanjikodescb.mybank.R;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.ConnectionDetector;
import com.norriria.helpers.ErrorReporting;
import com.norriria.helpers.HelperFunctions;
import com.norriria.helpers.HelperIMPS;
import com.norriria.webservices.APIRequests;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NewComplaintActivity extends BaseActivity implements View.OnClickListener {


    /**
     * onActivityResult compares against this code to recognise the pick started by openGallery.
     */
    private static final int PICK_FILE_REQUEST = 1;
    ImageView add_screenshots;
    TextView txt_attachment,txt_rem_attachment;
    LinearLayout linear_file;
    EditText complaintTitleEditText,complaintDescriptionEditText;
    Button complaintSubmitButton;
    ConnectionDetector cd;
    String realPath = "";
    File file;
    static final int REQUEST_TAKE_PHOTO_GALLERY = 2;
    String fileName ="";
    /**
     * Filled from the package's versionName in onCreate and sent as the version parameter. It
     * stays empty if that lookup fails.
     */
    String version = "";
    private HelperFunctions helperFn;
    private String regUser;
    private static final int REQUEST_PHONE_STATE = 1;
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * encodedImage is the one hand-off between picking and submitting. processUploadedFile clears
     * it and the process methods fill it, and the remove-attachment click empties it.
     * SubmitComplaint attaches a file only when it is non-empty.
     */
    String encodedImage = "";
    static final int REQUEST_TAKE_PHOTO_CAMERA = 1;

    private int PICK_IMAGE_REQUEST = 1;
    private  String imageString= "";
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // The broad type is narrowed to images by EXTRA_MIME_TYPES, and CATEGORY_OPENABLE asks
        // only for items that can be opened as a stream, which the process methods rely on.
        intent.setType("*/*");  // or use "application/*" to limit to certain MIME types
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "image/*" }); // Restrict to images
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "Select File"), PICK_FILE_REQUEST);
    }

    /**
     * Used for images from 1 MB up to under 4 MB. The image is re-encoded as JPEG to shrink it
     * before Base64. Any failure is logged and leaves encodedImage empty, including a stream
     * that decodes to a null bitmap.
     */
    private void processAndCompressImageChunked(Uri uri) {
        try {
            InputStream inputStream = getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                Log.e("TAG", "InputStream is null");
                return;
            }

            // Decode the input stream into a Bitmap
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();

            // Compress the Bitmap into a ByteArrayOutputStream
            ByteArrayOutputStream compressedStream = new ByteArrayOutputStream();
            // Quality 70 of 100 is the only size control; the bitmap keeps its decoded dimensions.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, compressedStream); // Adjust quality if needed

            // Encode the compressed stream to Base64
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            // The DEFAULT flag wraps the output with line breaks, the same format processSmallFile
            // gets from encodeToString.
            Base64OutputStream base64OutputStream = new Base64OutputStream(outStream, android.util.Base64.DEFAULT);
            base64OutputStream.write(compressedStream.toByteArray());
            // Closing the Base64 stream writes its last partial block and padding, so outStream
            // must be read only after this.
            base64OutputStream.close();
            compressedStream.close();

            // Base64 output is plain ASCII, so decoding it as UTF-8 reproduces it exactly.
            encodedImage = outStream.toString("UTF-8");
            // Now you have the Base64 encoded string of the file

        } catch (Exception e) {
            Log.e("TAG", "processAndCompressImageChunked: "+e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Copies the file's bytes unchanged into memory in 1 KB reads, then encodes them. On any
     * exception encodedImage keeps the empty value processUploadedFile gave it.
     */
    private void processSmallFile(Uri uri, String mimeType) {
        try {
            InputStream inputStream = getContentResolver().openInputStream(uri);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, bytesRead);
            }

            // Encode the complete byte array to Base64
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            // Encoding happens only after the whole stream is read. A 600 KB file becomes about
            // 800 KB of Base64 text, plus line breaks, held in memory.
            encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);

            Log.e("TAG", "Base64 Encoded File (no compression or chunking)");
            inputStream.close();
            byteArrayOutputStream.close();
        } catch (Exception e) {
            Log.e("TAG", "processSmallFile: "+e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // As on the list screen, a LogOut() result of 1 consumes every touch before any view sees
        // it.
        int loggedOutStatus = helperFn.LogOut();
        if (loggedOutStatus == 1) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
    HelperIMPS helperIMPS;
    String macId,url,appKey;
    String complaintTitle = "",complaintDescription = "";



    String getFileName(Uri uri) {
        // Reads the DISPLAY_NAME column from the first row the resolver returns for the URI. It is
        // queried twice per pick: once for the label and once for fileName.
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        int nameColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
        cursor.moveToFirst();
        String name = cursor.getString(nameColumnIndex);
        cursor.close();
        return name;
    }
    // Handle the result of the file selection
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_FILE_REQUEST && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                // The preview is set straight from the URI, even if the file later proves too
                // large or unsupported.
                add_screenshots.setImageURI(data.getData());
                // Encode the selected file
                processUploadedFile(uri);
                txt_attachment.setText(TextUtils.isEmpty(encodedImage) ? "Attachment" : getFileName(uri));
                // fileName is stored whatever the outcome, but SubmitComplaint sends it only
                // alongside a non-empty encodedImage.
                fileName = getFileName(uri);
                txt_attachment.setOnClickListener(this);

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the image and its label reopen the picker, and a new pick replaces the previous
            // attachment.
            case R.id.add_screenshots:
            case R.id.txt_attachment:
                openGallery();
                break;

            case R.id.screenshot_name:
                File imgFile = new File(file.getAbsolutePath());
                if (!imgFile.exists()) {
                    Toast.makeText(this, "File not found", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Use FileProvider to get a content URI
                Uri fileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imgFile);

                Intent intentView = new Intent(Intent.ACTION_VIEW);
                intentView.setDataAndType(fileUri, "image/*");
                intentView.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intentView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Check if there is any application that can handle this intent
                if (intentView.resolveActivity(getPackageManager()) != null) {
                    startActivity(intentView);
                } else {
                    Toast.makeText(this, R.string.application_not_found, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.submit_complaint_button:
                // Both texts are trimmed, so input of only spaces counts as empty. They are stored
                // in fields because SubmitComplaint reads them on its background thread.
                complaintTitle = complaintTitleEditText.getText().toString().trim();
                complaintDescription = complaintDescriptionEditText.getText().toString().trim();

                // Only with both texts present does submission go ahead. Otherwise the toasts tell
                // apart both missing, title missing and description missing.
                if (!TextUtils.isEmpty(complaintTitle) && !TextUtils.isEmpty(complaintDescription)) {
                    //Check inter connection
                    if (cd.isConnectingToInternet()) {
                        // Only the URL is passed; every other parameter is read from fields when
                        // doInBackground runs.
                        new SubmitComplaint().execute(url);
                    } else {
                        Toast.makeText(NewComplaintActivity.this, R.string.please_check_your_connection_and_try_again, Toast.LENGTH_SHORT).show();
                    }
                } else if (TextUtils.isEmpty(complaintTitle) && TextUtils.isEmpty(complaintDescription)) {
                    Toast.makeText(NewComplaintActivity.this, R.string.both_tiltle_and_description_missing, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(complaintTitle)) {
                    Toast.makeText(NewComplaintActivity.this, R.string.fill_title, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NewComplaintActivity.this, R.string.fill_description, Toast.LENGTH_SHORT).show();
                }
                break;
            // Removing the attachment clears encodedImage only. fileName stays set but is not
            // sent, because fileName goes out only alongside complaintDoc.
            case R.id.txt_rem_attachment:
                encodedImage = "";
                txt_rem_attachment.setVisibility(View.GONE);
                txt_attachment.setVisibility(View.VISIBLE);
                txt_attachment.setText("");
                break;

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_complaint);

        add_screenshots = findViewById(R.id.add_screenshots);
        add_screenshots.setOnClickListener(this);
        txt_attachment = findViewById(R.id.txt_attachment);
        txt_attachment.setOnClickListener(this);
        txt_rem_attachment = findViewById(R.id.txt_rem_attachment);
        txt_rem_attachment.setOnClickListener(this);
        linear_file = findViewById(R.id.linear_file);

        complaintTitleEditText = findViewById(R.id.subjectEditText);
        complaintDescriptionEditText = findViewById(R.id.contentEditText);
        complaintSubmitButton = findViewById(R.id.submit_complaint_button);
        complaintSubmitButton.setOnClickListener(this);

        helperIMPS = new HelperIMPS(this);
        helperFn = new HelperFunctions(this);
        // regUser identifies the user in the error reports made from onCreate and SubmitComplaint.
        regUser = helperFn.getCustomerName();

        String ip = getString(R.string.ip);
        appKey = getString(R.string.appKey);
        // The URL is the ip string resource followed by /feedback/register-complaint/.
        url = ip+"/feedback/register-complaint/";
        macId = helperIMPS.getMacID();
        //Fetch app version
        try {
            // Flag 0 requests no extra package data, because only versionName is used.
            PackageInfo pInfo = NewComplaintActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
            Log.e("App Version ",version);
        } catch (PackageManager.NameNotFoundException e) {
            ErrorReporting.reportError(e, getClass().getName(), regUser);
            e.printStackTrace();
        }
        cd = new ConnectionDetector(getApplicationContext());
    }


    class SubmitComplaint extends AsyncTask<String, Void, String> {
        private ProgressDialog Dialog = new ProgressDialog(NewComplaintActivity.this, R.style.CustomDialog);

        @Override
        protected String doInBackground(String... strings) {

            APIRequests apiRequests = new APIRequests(getApplicationContext());

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("macID", macId));
            params.add(new BasicNameValuePair("appKey", appKey));
            params.add(new BasicNameValuePair("complaint", complaintTitle));
            params.add(new BasicNameValuePair("complaintDetails", complaintDescription));
            params.add(new BasicNameValuePair("version", version));

            Log.e("url", strings[0]);
            // After a successful pick, for example a 600 KB image, complaintDoc and fileName are
            // added. After a removal or a failed encode only the five text parameters go out.
            if (!TextUtils.isEmpty(encodedImage)) {
                params.add(new BasicNameValuePair("complaintDoc", encodedImage));
                params.add(new BasicNameValuePair("fileName", fileName));
            }

            return apiRequests.postRequest(strings[0], params);
        }

        @Override
        protected void onPostExecute(String response) {
            Dialog.cancel();
            try {
                // The reply must be a JSON object with a boolean status. A missing key throws
                // JSONException, which is reported and leaves the user on the form with no toast.
                JSONObject responseJSON = new JSONObject(response);

                if (responseJSON.getBoolean("status")) {
                    Intent intent = new Intent(NewComplaintActivity.this,ComplaintHomeActivity.class);
                    // CLEAR_TOP with SINGLE_TOP brings an existing ComplaintHomeActivity to the
                    // front instead of stacking a new one. Its onResume then reloads the list,
                    // which now includes this complaint.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    // finish() also ends this form when it was not above the list in the task, so
                    // Back never returns to the submitted complaint.
                    finish();
                    Toast.makeText(NewComplaintActivity.this, R.string.complaint_success_message, Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText(NewComplaintActivity.this, R.string.complaint_error_message, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                ErrorReporting.reportError(e, this.getClass().getName(), regUser);
                e.printStackTrace();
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

    // Processing uploaded file
    void processUploadedFile(Uri uri) {
        // Cleared first so that a failed or rejected pick never keeps the previous file's
        // encoding.
        encodedImage = "";
        try {
            String mimeType = getContentResolver().getType(uri);
            InputStream inputStream = getContentResolver().openInputStream(uri);

            if (inputStream == null) {
                return;
            }

            // The size is counted by reading this stream, up to 4 MB. The processing methods
            // each open their own stream on the same URI.
            int fileSize = 0, bytesRead;
            byte[] buffer = new byte[1024];
            // The count stops once it reaches 4 MiB. A 10 MB file, for example, stops at or just
            // past 4,194,304 bytes and goes to the last branch, as does a file of exactly 4 MiB.
            while (fileSize < 4 * 1024 * 1024 && (bytesRead = inputStream.read(buffer)) != -1) {
                fileSize += bytesRead;
            }
            inputStream.close();
            // Thresholds are binary: 1,048,576 and 4,194,304 bytes. The small path ignores the
            // type, so a 300 KB PDF is encoded unchanged, while a 2 MB JPEG is recompressed.
            if (fileSize < 1024 * 1024) { // 1MB
                processSmallFile(uri, mimeType);
            } else if (fileSize < 4 * 1024 * 1024) { // 4MB
                if (mimeType != null && mimeType.startsWith("image/")) {
                    processAndCompressImageChunked(uri);
                } else {
                    // A non-image in the middle band is only logged, so encodedImage stays
                    // empty.
                    Log.e("TAG", "Unsupported file type: " + mimeType);
                }
            } else {
                // File size exceeds the limit
                txt_attachment.setText("Attachment");
                // Only this toast explains the rejection; encodedImage stays empty from the reset
                // above.
                Toast.makeText(this, "Selected file should be less than 4 MB.", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Log.e("TAG", "processUploadedFile: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only PERMISSION_REQUEST_CODE is handled here, and a grant opens the picker straight
        // away.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // The wording depends on the API level: below TIRAMISU (Android 13) it asks for
                // file access, from 13 on for image access.
                String message = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                        ? "File access permission required. Please enable file access permission under 'Permission'"
                        : "Image access permission required. Please enable image access permission under 'Permission'";

                new AlertDialog.Builder(this)
                        .setTitle("Permission Needed")
                        .setMessage(message)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // OK opens this app's system settings page, addressed by a
                                // package: URI, where the user can grant the permission.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create()
                        .show();
            } else {
                // An empty grantResults, which Android returns when the request is interrupted,
                // falls through to this toast.
                Toast.makeText(this, R.string.permission_not_granted, Toast.LENGTH_SHORT).show();

            }
        }
    }
}
