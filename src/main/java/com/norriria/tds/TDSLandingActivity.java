/*
 * Runs a TDS exemption request screen. On open, LoadData fetches the pending request and fills in
 * its title, date, holder name and PAN, and it stores exemptionId. The user attaches a supporting
 * file by camera or picker; processUploadedFile measures it and base64-encodes it into the static
 * fileToUploadStr. That string is empty whenever no usable file is attached, and other classes
 * read it through getFileToUploadStr. Save is allowed only with a non-empty attachment. It runs
 * SubmitData, which sends only the device id, app key and exemptionId, and on success opens OTP
 * verification. An OK result from that screen reloads the data.
 */
package com.norriria.tds;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.kanjikodescb.mybank.R;
import com.norriria.directaccopening.OTPVerificationActivity;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.HelperFunctions;
import com.norriria.webservices.APIRequests;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TDSLandingActivity extends BaseActivity {
    /**
     * Request codes used to route results: file picker, camera capture, and the permission prompt.
     */
    private static final int PICK_FILE_REQUEST = 1;
    private static final int CAPTURE_IMAGE_REQUEST = 2;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 21;
    Button btnSave, btnView;
    TextView tvPAN, tvAcHolder, filedDate, titleTv;
    TextView fileNameTv;
    LinearLayout fileUploadLyt;
    String exemptionId, tempId;
    /**
     * Static, so it is shared by every instance and outlives the activity; init and
     * processUploadedFile both reset it to "".
     */
    private static String fileToUploadStr;
    /**
     * Set by openCamera before the capture app starts, because the capture result carries no data
     * and onActivityResult reads the photo from this URI.
     */
    Uri capturedUri;
    String capturedImageName;
    /**
     * Request code for the OTP screen; a RESULT_OK reply to it triggers a fresh LoadData.
     */
    private static final int REFRESH_ACTIVITY  = 191;
    HelperFunctions helper;
    String macId, appKey;
    String loadUrl,submitUrl;

    private void checkCameraPermission() {
        // The camera opens directly only when all three permissions are already granted; otherwise
        // all three are requested and onRequestPermissionsResult continues the flow.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    },
                    CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    private File createImageFile() {
        // The timestamp prefix has second precision; createTempFile appends extra characters and
        // ".jpg", so two captures in the same second still get different files.
        capturedImageName = "TDS_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // This is the app-specific external pictures directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            image = File.createTempFile(capturedImageName, ".jpg", storageDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null if the file cannot be created, and openCamera then starts no capture.
        return image;
    }
    public static String getFileToUploadStr() {
        return fileToUploadStr;
    }
    private void openCamera() {
        // The feature check only logs; capture is attempted either way.
        boolean hasCamera = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        if (hasCamera) {
            Log.e("TAG", "openCamera: 1" );
        } else {
            Log.e("TAG", "openCamera: 2" );
        }
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = createImageFile();
        if (photoFile != null) {
            // The authority is the package name plus ".provider", so it must match a FileProvider
            // declared for the app, or getUriForFile throws.
            capturedUri = FileProvider.getUriForFile(this,getApplicationContext().getPackageName() + ".provider", photoFile);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedUri);
            startActivityForResult(captureIntent, CAPTURE_IMAGE_REQUEST);
        }
    }

    private void openFileChooser() {
        final String[] options = {"Camera", "Gallery"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Option");
        // Item index 0 is Camera and index 1 is Gallery, matching the order of the options array.
        builder.setItems(options, (dialog, which) -> {
            if (which == 0) {
                checkCameraPermission();
            } else {
                openGallery();
            }
        });
        builder.show();
    }

    private void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("*/*");
        String[] mimeTypes = {"image/*", "application/pdf"};
        galleryIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(galleryIntent, "Select File"), PICK_FILE_REQUEST);
    }

    /**
     * Used for images of 1 MB up to under 4 MB. The full bitmap is decoded and re-encoded as JPEG
     * at quality 70 before base64. If the stream cannot be decoded, the bitmap is null, the
     * exception is caught, and fileToUploadStr stays empty.
     */
    private void processAndCompressImageChunked(Uri fileUri) {
        try {
            InputStream inputStream = getContentResolver().openInputStream(fileUri);
            if (inputStream == null) {
                Log.e("TAG", "InputStream is null");
                return;
            }
            Bitmap originalBitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();

            ByteArrayOutputStream compressedStream = new ByteArrayOutputStream();
            // Quality 70 re-encodes the image as JPEG whatever its original format, so a large PNG
            // also ends up as JPEG data.
            originalBitmap.compress(Bitmap.CompressFormat.JPEG, 70, compressedStream);

            ByteArrayOutputStream base64Output = new ByteArrayOutputStream();
            // Base64.DEFAULT wraps the output with line breaks, as processSmallFile's
            // encodeToString with the same flag does.
            Base64OutputStream base64Stream = new Base64OutputStream(base64Output, Base64.DEFAULT);
            base64Stream.write(compressedStream.toByteArray());
            base64Stream.close();
            compressedStream.close();

            fileToUploadStr = base64Output.toString("UTF-8");

        } catch (Exception e) {
            Log.e("TAG", "processAndCompressImageChunked: "+e.getLocalizedMessage() );
            e.printStackTrace();
        }
    }
    /**
     * Used for PDFs of 1 MB up to under 4 MB. It streams the file in 1 KB chunks through the
     * base64 encoder without holding the raw bytes in memory, and it applies no compression.
     */
    private void processAndCompressPdfChunked(Uri fileUri) {
        try {
            InputStream inputStream = getContentResolver().openInputStream(fileUri);
            if (inputStream == null) {
                Log.e("TAG", "InputStream is null");
                return;
            }
            ByteArrayOutputStream base64Output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesRead;
            Base64OutputStream base64Stream = new Base64OutputStream(base64Output, Base64.DEFAULT);

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                base64Stream.write(buffer, 0, bytesRead);
            }
            // Closing flushes the encoder's last partial block and padding; reading base64Output
            // before this would lose the tail.
            base64Stream.close();
            inputStream.close();

            fileToUploadStr = base64Output.toString("UTF-8");

        } catch (Exception e) {
            Log.e("TAG", "processAndCompressPdfChunked: "+e.getLocalizedMessage() );
            e.printStackTrace();
        }
    }
    /**
     * Used for any file under 1 MB, whatever its type. It reads all bytes into memory and then
     * encodes them in one call.
     */
    private void processSmallFile(Uri fileUri, String fileType) {
        try {
            InputStream inputStream = getContentResolver().openInputStream(fileUri);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            byte[] fileBytes = outputStream.toByteArray();

            fileToUploadStr = Base64.encodeToString(fileBytes, Base64.DEFAULT);

            Log.e("TAG", "Base64 Encoded File (no compression or chunking)");
            inputStream.close();
            outputStream.close();

        } catch (Exception e) {
            Log.e("TAG", "processSmallFile: "+e.getLocalizedMessage() );
            e.printStackTrace();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_FILE_REQUEST && resultCode == RESULT_OK && data != null) {
            Uri fileUri = data.getData();
            processUploadedFile(fileUri);
            // The label shows the real file name only when encoding produced data; otherwise it
            // falls back to "Attachment".
            fileNameTv.setText(fileToUploadStr.isEmpty() ? "Attachment" : getFileName(fileUri));
        } else if (requestCode == CAPTURE_IMAGE_REQUEST && resultCode == RESULT_OK) {
            if (capturedUri != null) {
                processUploadedFile(capturedUri);
                fileNameTv.setText(fileToUploadStr.isEmpty() ? "Attachment" : getFileName(capturedUri));
            } else {
                Toast.makeText(this, "Capturing unsuccessful. Please try again", Toast.LENGTH_SHORT).show();
            }
        }
        else if (resultCode == RESULT_OK && requestCode == REFRESH_ACTIVITY) {
            // Runs when the OTP screen started by SubmitData returns RESULT_OK, refreshing the
            // request shown.
            new LoadData().execute(loadUrl, macId, appKey);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // Only the first result, the camera permission, decides whether the camera opens; the
            // storage results are not checked.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(this, "Camera permission is required to take pictures.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    void processUploadedFile(Uri fileUri) {
        // Cleared first, so any early return or caught exception leaves no stale attachment from
        // an earlier pick.
        fileToUploadStr = "";
        try {
            String fileType = getContentResolver().getType(fileUri);

            // This stream only measures the size; each processing method opens the URI again and
            // reads it from the start.
            InputStream inputStream = getContentResolver().openInputStream(fileUri);
            if (inputStream == null) {
                return;
            }

            // The file size is counted by reading, up to 4 MB. Under 1,048,576 bytes (1 MB) the
            // file is encoded as is. From 1 MB up to 4,194,304 bytes, only images and PDFs are
            // processed. At 4 MB or more the file is refused.
            int onemb = 1024*1024;
            int fileSize = 0, bytesRead;
            byte[] buffer = new byte[1024];
            // Reading stops once 4 MB is counted, so a huge file is not read in full. For example,
            // a 10 MB file stops at 4,194,304 bytes and is refused. A 3 MB JPEG goes to the image
            // path. A 600 KB file of any type is encoded as is.
            while (fileSize < 4*onemb && (bytesRead = inputStream.read(buffer)) != -1) {
                fileSize += bytesRead;
            }
            inputStream.close();
            if (fileSize < 4*onemb) {
                 if (fileSize < onemb) {
                    processSmallFile(fileUri, fileType);
                }
                else if (fileType != null && fileType.startsWith("image/")) {
                     processAndCompressImageChunked(fileUri);
                 }
                else if (fileType != null && fileType.equals("application/pdf")) {
                    processAndCompressPdfChunked(fileUri);
                } else {
                    // Unsupported types leave fileToUploadStr empty.
                    Log.e("TAG", "Unsupported file type: " + fileType);
                }
            } else {
                fileNameTv.setText("Attachment");
                Toast.makeText(this,"Selected file should be less than 4 MB.",Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Log.e("TAG", "processUploadedFile: "+e.getLocalizedMessage() );
            e.printStackTrace();
        }
    }

    String getFileName(Uri uri) {
        // Returns the DISPLAY_NAME column of the first row the content resolver gives for the URI.
        @SuppressLint("Recycle") Cursor cursor =   getContentResolver().query(uri, null, null, null, null);
        int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        cursor.moveToFirst();
        String name = cursor.getString(columnIndex);
        cursor.close();
        return name;
    }


    String getFormattedDate(String dateStr) {
        // Converts "MM/dd/yyyy hh:mm:ss a" server dates to "dd/MM/yyyy"; text that fails to parse
        // is returned unchanged.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        Date date = null;
        try {
            date = inputFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
        return date != null ? outputFormat.format(date) : dateStr;
    }

    void init(){
        fileToUploadStr = "";
        tvPAN = findViewById(R.id.tvPAN);
        tvAcHolder = findViewById(R.id.tvAcHolder);
        filedDate = findViewById(R.id.filedDate);
        titleTv = findViewById(R.id.titleTv);
        btnSave = findViewById(R.id.btnSave);
        btnView = findViewById(R.id.btnView);
        fileNameTv = findViewById(R.id.fileName);
        fileUploadLyt = findViewById(R.id.linearLayout16);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The attachment check is the only gate; exemptionId comes from the last
                // successful LoadData.
                if (!fileToUploadStr.isEmpty()) {
                    new SubmitData().execute(submitUrl, macId, appKey,exemptionId);
                }else {
                    Toast.makeText(TDSLandingActivity.this, "Please Attach supporting file", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TDSLandingActivity.this,TDSViewActivity.class));
            }
        });

        // Tapping the upload area starts the Camera/Gallery choice dialog.
        fileUploadLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFileChooser();
            }
        });

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tds_landing);
        helper = new HelperFunctions(this);
        String ip = getString(R.string.ip);
        loadUrl = ip + "/passbook/get-tdsexemption-list/";
        submitUrl = ip + "/passbook/get-tdsexemption-request/";

        // This value is sent as "macID" in both requests.
        macId = helper.getUUID();
        appKey = getString(R.string.appKey);
        init();
        new LoadData().execute(loadUrl, macId, appKey);
    }

    public  class LoadData extends AsyncTask<String, Void, String> {
        private ProgressDialog Dialog = new ProgressDialog(TDSLandingActivity.this, R.style.CustomDialog);

        protected void onPreExecute() {
            Dialog.setMessage(getString(R.string.please_wait));
            Dialog.setCancelable(false);
            Dialog.show();
            super.onPreExecute();
        }

        protected String doInBackground(String... args) {
            APIRequests ap = new APIRequests(TDSLandingActivity.this);
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("macID",args[1]));
            params.add(new BasicNameValuePair("appKey",args[2]));
            return ap.postRequest(args[0], params);
        }
        protected void onPostExecute(String str) {
            Dialog.dismiss();
            if (str.startsWith("{") || str.startsWith("[")) {
                try {
                    JSONObject jsonParentObject = new JSONObject(str);// GET THE PARENT JSONObject
                    String status = jsonParentObject.getString("status");
                    String result = jsonParentObject.getString("result");
                    // Status is compared case-insensitively with "true"; any other value shows the
                    // server's result text as the message.
                    if(status.equalsIgnoreCase("true")) {
                        // The result field is itself a JSON array encoded as a string. Only its
                        // first element is shown; an empty array throws JSONException and gets the
                        // generic toast.
                        JSONArray resultArray = new JSONArray(result);
                        titleTv.setText("TDS Exemption - "+resultArray.getJSONObject(0).getString("TDSExceptionType"));
                        filedDate.setText("Request Date : "+ getFormattedDate(resultArray.getJSONObject(0).getString("TransDate")));
                        tvAcHolder.setText("A/c Holder : "+resultArray.getJSONObject(0).getString("CustName"));
                        tvPAN.setText("PAN : "+resultArray.getJSONObject(0).getString("PAN"));
                        // Stored for SubmitData and the OTP screen; it stays null until a load
                        // succeeds.
                        exemptionId = resultArray.getJSONObject(0).getString("TDSExceptionID");

                    }else {
                        Toast.makeText(TDSLandingActivity.this,result,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(TDSLandingActivity.this, R.string.some_thing_went_wrong_please_try_after_some_time, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(TDSLandingActivity.this, R.string.some_thing_went_wrong_please_try_after_some_time, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public class SubmitData extends AsyncTask<String, Void, String> {
        private ProgressDialog Dialog = new ProgressDialog(TDSLandingActivity.this, R.style.CustomDialog);

        protected void onPreExecute() {
            Dialog.setMessage(getString(R.string.please_wait));
            Dialog.setCancelable(false);
            Dialog.show();
            super.onPreExecute();
        }
        protected String doInBackground(String... args) {
            APIRequests ap = new APIRequests(TDSLandingActivity.this);
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("macID", args[1]));
            params.add(new BasicNameValuePair("appKey", args[2]));
            params.add(new BasicNameValuePair("ExemptionID",args[3]));
            return ap.postRequest(args[0], params);
        }
        protected void onPostExecute(String str) {
            Dialog.dismiss();
            // Only replies that begin with "{" or "[" are parsed; other text gets the generic
            // toast.
            if (str.startsWith("{") || str.startsWith("[")) {
                try {
                    JSONObject jsonParentObject = new JSONObject(str);// GET THE PARENT JSONObject
                    String status = jsonParentObject.getString("status");
                    if(status.equalsIgnoreCase("true")){
                        // The server's tempId is handed to the OTP screen with type "6" and the
                        // exemption id. It is started for result so that its RESULT_OK reply
                        // reloads this screen through onActivityResult.
                        tempId = jsonParentObject.getString("tempId");
                        startActivityForResult(new Intent(TDSLandingActivity.this, OTPVerificationActivity.class)
                                .putExtra("tempId",tempId)
                                .putExtra("type","6")
                                .putExtra("exemptionId",exemptionId), REFRESH_ACTIVITY);
                    }else {
                        Toast.makeText(TDSLandingActivity.this, "An error occurred! Try again later.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(TDSLandingActivity.this, R.string.some_thing_went_wrong_please_try_after_some_time, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(TDSLandingActivity.this, R.string.some_thing_went_wrong_please_try_after_some_time, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
