/*
 * Shows one account's extra details as label-value rows and lets the user fetch a term-deposit
 * certificate PDF from the bank server. onCreateView reads the account number from the fragment
 * arguments, loads a "^"- and ":"-delimited string for it from the local database, and adds one
 * row plus a divider to the table for each record. Stored deposit flags, the database's
 * certificate flag and finally the isThroughMyBank argument set the download button's visibility.
 * A click checks storage permission where the platform version needs it, then runs
 * DownloadFileAsynTask, which posts the device ID, app key and account number and reports failure
 * replies by toast.
 */
package com.norriria.accountopening;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.kanjikodescb.mybank.R;
import com.norriria.DB.DatabaseHelper;
import com.norriria.helpers.HelperFunctions;
import com.norriria.helpers.SecuredSharedPreference;
import com.norriria.webservices.APIRequests;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetailsFragment extends Fragment {

    List<Map<String, String>> detailsList;

    DatabaseHelper mHelper;
    String rawData;
    /**
     * Both come from the fragment arguments in onCreateView; acno also keys the database lookups
     * and the download request body.
     */
    String acno, isThroughMyBank;
    /**
     * Set once in onCreateView and passed in this order to DownloadFileAsynTask, whose
     * doInBackground reads them by position.
     */
    String url, macID, appKey;
    HelperFunctions mhelperFn;
    Button certificateDownload;
    /**
     * Tags the storage permission request so onRequestPermissionsResult can recognise its answer.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.account_details_fragment_layout,container,false);

        detailsList = new ArrayList<>();
        mHelper = new DatabaseHelper(getActivity());
        mhelperFn = new HelperFunctions(getActivity());
        TableLayout details = v.findViewById(R.id.detailsTableLayout);

        certificateDownload = v.findViewById(R.id.downloadTermDepositDoc);
        String mIPAddress = getString(R.string.ip);
        appKey= getString(R.string.appKey);
        // Every account uses the same endpoint, which is the configured server address plus this
        // path; the account is named in the request body.
        url = mIPAddress + "/term-deposit/certificate-pdf/";
        macID = mhelperFn.getUUID();


        // Both arguments must be present: isThroughMyBank is compared with equals further down, so
        // a missing value fails there.
        acno = getArguments().getString("args");
        isThroughMyBank = getArguments().getString("isThroughMyBank");

        SecuredSharedPreference prefs = new SecuredSharedPreference(getActivity(), "impskey", Context.MODE_PRIVATE);
        // Each flag defaults to "0", so a device with no stored flags treats every deposit type as
        // inactive.
        String isFdActive = prefs.getSecuredString("IsFixedDepositActive", "0");
        String isRdActive = prefs.getSecuredString("IsRecurringDepositActive", "0");
        String isCdActive = prefs.getSecuredString("IsCumulativeDepositActive", "0");


        String certificateAvailable = mHelper.isCertificateAvailable(acno);
        // The button is shown here only when at least one deposit type is active and the database
        // marks a certificate for this account; otherwise it keeps its layout visibility.
        if (TextUtils.equals(isFdActive, "1") || TextUtils.equals(isRdActive, "1") || TextUtils.equals(isCdActive, "1")) {
            if (TextUtils.equals(certificateAvailable, "1")) {
                certificateDownload.setVisibility(View.VISIBLE);
            }
        }



        // Records are separated by "^" and label from value by ":". For example,
        // "Branch:Main^Balance:1200" gives two rows, Branch/Main and Balance/1200.
        rawData = mHelper.getAccountExtraDetails(acno);
        Log.e("AccountDetailsFragment","#"+rawData);

        // The caret is escaped because split takes a regular expression, in which a bare ^ anchors
        // the start instead of matching the character.
        String records[] = rawData.split("\\^");

        for(int i=0; i < records.length; i++){
            Log.e("First Split",records[i]);
            // A record with no colon, such as "Remarks", gives one part, so value stays empty and
            // only the label is shown.
            String parts[] = records[i].split(":");

            TableRow row=new TableRow(getActivity());
            TableRow.LayoutParams params=new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT);

            row.setPadding(0,20,0,0);

            params.setMargins(0,6,0,3);
            row.setLayoutParams(params);

            TextView labelView = new TextView(getActivity());
            TextView valueView = new TextView(getActivity());
            labelView.setTextSize(16);
            labelView.setPadding(40,6,0,3);

            valueView.setTextSize(16);
            valueView.setPadding(40,6,0,3);

            labelView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
            valueView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));

            //noinspection ResourceType
            valueView.setSingleLine(false);

            String label = "",value= "";

            // Index 0 sets the label. Every later index writes parts[1] again, so three or more
            // parts still show only the second.
            for(int j =0; j< parts.length; j++){
                // For "Time:10:30" the parts are Time, 10 and 30, so the row shows Time and 10,
                // and 30 is dropped.
                if(j == 0){
                    labelView.setText(parts[0].trim());
                    label = parts[0].trim();
                }else{
                    valueView.setText(parts[1].trim());
                    value = parts[1].trim();
                }
            }

            row.addView(labelView);
            row.addView(valueView);

            //adding to details table layout
            details.addView(mhelperFn.createRowforAcDetail(value,label));

            // A 2-pixel divider spanning the table width follows every record, including the last
            // one.
            View underline= new View(getActivity());
            TableRow.LayoutParams lineParams=new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,2);
            underline.setLayoutParams(lineParams);
            int color = ResourcesCompat.getColor(getResources(), R.color.divider, null);
            underline.setBackgroundColor(color);
            details.addView(underline);
        }

        Log.e("detailslist",detailsList.toString());


        // This runs after the deposit-flag check, so this argument sets the final state: "1" shows
        // the button, and anything else hides it while keeping its space in the layout.
        if(isThroughMyBank.equals("1")){
            //visible
            certificateDownload.setVisibility(View.VISIBLE);
        }else{
            //invisible
            certificateDownload.setVisibility(View.INVISIBLE);
        }

        certificateDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Below API 33 the storage permissions are checked first. From API 33 onward the
                // download starts directly.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    if (checkPermission()) {
                        initateDownload();
                    } else {
                        Log.e("TAG", "onCreate: " + checkPermission());
                        requestPermissions();
                    }
                }else{
                    initateDownload();
                }
            }
        });

        return v;
    }

    /**
     * Reports whether the download may start without asking. Above API 29 it returns true; on API
     * 29 or lower, both read and write external storage must already be granted.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            // Android 11 (API level 30) and higher
            return true;
        } else {

            int readResult = ContextCompat.checkSelfPermission(getActivity(), READ_EXTERNAL_STORAGE);
            int writeResult = ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE);
            return readResult == PackageManager.PERMISSION_GRANTED &&
                    writeResult == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Each call starts a new task instance. The argument order must match the indexes that
     * doInBackground reads.
     */
    private void initateDownload() {
        new DownloadFileAsynTask().execute(url, macID, appKey, acno);
    }

    /**
     * On API 29 and lower it asks for both storage permissions, and the answer arrives in
     * onRequestPermissionsResult. On newer versions it starts the download without asking.
     */
    private void requestPermissions() {

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        } else {
            initateDownload();

        }

    }
    /**
     * Only the first grant result, the read permission, decides the outcome. Granted starts the
     * download. Denied below API 33 offers a dialog that leads to the app's settings page. An
     * empty result, as when the request is interrupted, shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initateDownload();
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {

                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        // Ask the user to grant the permission from the app settings
                        new AlertDialog.Builder(getContext()).setTitle("Permission Needed").setMessage("Permission is needed to access files from your device. Please enable file access permission under 'Permission'").
                                setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Permission is checked again when OK is pressed, so the settings
                                // page opens only if it is still missing.
                                if (!checkPermission()) {

                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // The package-scheme URI points the settings screen at this
                                    // app's own details page.
                                    Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);

                                }
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).create().show();

                    }
                } else {
                    Toast.makeText(getContext(), R.string.permission_not_granted, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Runs the certificate request off the main thread, between a blocking progress dialog and a
     * check of the result. The dialog is built with getActivity() when the task object is created,
     * so the task must be created while the fragment is attached.
     */
    class DownloadFileAsynTask extends AsyncTask<String, Void, String> {
        private ProgressDialog Dialog = new ProgressDialog(getActivity(), R.style.CustomDialog);

        @Override
        protected String doInBackground(String... strings) {
            APIRequests mAPIRequests=new APIRequests(getActivity());

            // The four parameters arrive in the order initateDownload passes them: URL, device ID,
            // app key, account number.
            String reqUrl=strings[0];
            JSONObject jsonObject = new JSONObject();

            try{
                jsonObject.put("mac_id",strings[1]);
                jsonObject.put("appKey",strings[2]);
                jsonObject.put("acc_no",strings[3]);

            } catch (JSONException e) {
                // A JSONException while building the body is rethrown unchecked instead of
                // producing a reply.
                throw new RuntimeException(e);
            }

            // APIPostPDFReq returns a status string, and onPostExecute treats "error" and "empty"
            // as failures.
            return mAPIRequests.APIPostPDFReq(reqUrl,jsonObject);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The user has left the screen: there is nothing left to show the answer on.
            if (getActivity() == null)
                return;
            Dialog.dismiss();
            Log.e("RESPONCE","s   "+s);
            // Case and surrounding spaces are ignored, so " Error " counts as a failure. Any other
            // reply produces no message here.
            if (s.trim().equalsIgnoreCase("error")) {
                Toast.makeText(getActivity(), R.string.some_thing_went_wrong_please_try_after_some_time, Toast.LENGTH_SHORT).show();
            }
            else if (s.trim().equalsIgnoreCase("empty")){
                Toast.makeText(getActivity(), R.string.file_download_error, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            Dialog.setMessage(getActivity().getString(R.string.please_wait));
            // The user cannot dismiss the dialog; only onPostExecute closes it.
            Dialog.setCancelable(false);
            Dialog.show();
            super.onPreExecute();
        }

        /**
         * Opens a file in whichever app handles its type, sharing it through a FileProvider
         * content URI. The URI's authority is the package name plus ".provider", and it must match
         * the provider declared for the app or getUriForFile throws.
         */
        public void openFile(File FilePath) {

            Intent intent;

            intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = FileProvider.getUriForFile(getActivity(),getActivity().getPackageName() + ".provider", FilePath);

            Log.e("uri",uri.getPath());

            // The read grant lets the receiving app open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Any path containing ".pdf", not only one ending in it, is opened as a PDF. Other
            // files get a wildcard type, so any app may claim them.
            if (FilePath.toString().contains(".pdf")) {
                intent.setDataAndType(uri, "application/pdf");
            }
            else {
                intent.setDataAndType(uri, "*/*");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
