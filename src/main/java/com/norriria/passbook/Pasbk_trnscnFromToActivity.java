/*
 * Lets the user pick one of the locally stored account numbers and a date range. It then either
 * opens the transaction history screen or asks the server for a mini-statement PDF. onCreate fills
 * the date fields with a default range, from three months back to today in dd/MM/yyyy, and loads
 * the account spinner. Both actions read the widgets through convertDateToAPIFormat into From, To
 * and Acno, which validateFields checks before anything is sent. On older Android versions the
 * download first passes a storage-permission check, then runs DownloadFileAsynTask behind a
 * blocking progress dialog.
 */
package com.norriria.passbook;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.kanjikodescb.mybank.R;
import com.norriria.DB.DatabaseHelper;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.ErrorReporting;
import com.norriria.helpers.HelperFunctions;
import com.norriria.helpers.HelperIMPS;
import com.norriria.helpers.SecuredSharedPreference;
import com.norriria.helpers.Utility;
import com.norriria.webservices.APIRequests;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class Pasbk_trnscnFromToActivity extends BaseActivity implements View.OnClickListener {
    String url;
    DatabaseHelper dbhelper;
    /**
     * From, To and Acno hold the yyyy-MM-dd dates and the account number. Each action overwrites
     * them just before validateFields reads them, so they never carry stale values into a request.
     */
    String From;
    String To;
    String Acno;
    String appKey;
    HelperIMPS helperIMPS;

    private File files;
    String macId;
    private static final int REQUEST_CODE = 1;
    /**
     * Two fixed patterns: yyyy-MM-dd for requests and comparisons, dd/MM/yyyy for the text fields.
     * Both are created in onCreate, so every method that uses them needs onCreate to have run
     * first.
     */
    SimpleDateFormat dateFormatForAPI;
    SimpleDateFormat dateFormatForUI;
    HelperFunctions helpersfn;
    long did;
    DownloadManager downloadManager;

    private Spinner spinnerAccNo;
    private EditText editAcno;
    private ImageButton imgbtnFrom;
    private ImageButton imgbtnTo;
    Button btnDone, downloadStatment;
    private EditText editFrom;
    private EditText editTo;
    /**
     * Records which date field the legacy picker callback should fill: 1 for From, 2 for To, 0 for
     * none.
     */
    int FromTo = 0;
    private String regUser;

    /**
     * Captured once in onCreate, so "today" in validation and in the defaults is the moment the
     * screen was created, not the moment of the click.
     */
    private Calendar calender;
    private int day, month, year;

    private static final int PERMISSION_REQUEST_CODE = 200;

    /**
     * On Android Q or lower, asks for both storage permissions, and the answer arrives in
     * onRequestPermissionsResult under PERMISSION_REQUEST_CODE. On newer versions there is nothing
     * to ask for, so it downloads at once.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(this, new
                    String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        } else {
            initateDownload();
        }
    }

    /**
     * Above Q this always reports success. Otherwise both read and write storage must be granted;
     * one without the other counts as missing.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            return true;
        } else {
            int result = ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE);
            int result1 = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
            return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
        }
    }

    private String getFilePath() {
        File customPdfFileIn = new ContextWrapper(getApplicationContext()).
                getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
        Date now = Calendar.getInstance().getTime();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateNow = simpleDateFormat.format(now);
        String timeNow = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + "_" + dateNow;
        return new File(customPdfFileIn, "Ministatment_" + timeNow + ".pdf").getPath();
    }


    /**
     * Background request for the PDF. Arguments are positional: args[0] is the full URL with
     * query, args[1] the app key, args[2] the value from getMacID. The returned string is only
     * inspected for the literal markers "error" and "empty".
     */
    class DownloadFileAsynTask extends AsyncTask<String, Void, String> {
        /**
         * The progress dialog belongs to each task instance, so every download needs a new
         * DownloadFileAsynTask. An AsyncTask can be executed only once anyway.
         */
        private final ProgressDialog Dialog = new ProgressDialog(Pasbk_trnscnFromToActivity.this, R.style.CustomDialog);

        protected String doInBackground(String... args) {

            // Runs on a worker thread, so the network call does not block the UI.
            String response = new APIRequests(getApplicationContext()).APIGetPDFReq(args[0], args[1], args[2]);
            Log.e("url", args[0]);

            return response;
        }

        public byte[] hexStringToByteArray(String s) {
            int len = s.length();
            byte[] data = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                        + Character.digit(s.charAt(i + 1), 16));
            }
            return data;
        }

        public void openFile(File f) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", f);
            Log.e("uri", uri.getPath());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (f.toString().contains(".pdf")) {
                intent.setDataAndType(uri, "application/pdf");
            } else {
                intent.setDataAndType(uri, "*/*");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is closed before the result is examined, so it goes away whichever branch
            // follows. The markers are trimmed and compared case-insensitively. Any other response
            // produces no message here.
            Dialog.cancel();
            if (result.trim().equalsIgnoreCase("error")) {
                Toast.makeText(Pasbk_trnscnFromToActivity.this, R.string.some_thing_went_wrong_please_try_after_some_time, Toast.LENGTH_SHORT).show();
            } else if (result.trim().equalsIgnoreCase("empty")) {
                Toast.makeText(Pasbk_trnscnFromToActivity.this, R.string.file_download_error, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Runs on the UI thread before doInBackground. Because the dialog is not cancelable, the
         * user cannot act on the screen while the request is running.
         */
        protected void onPreExecute() {
            Dialog.setMessage(getString(R.string.please_wait));
            Dialog.setCancelable(false);
            Dialog.show();
            super.onPreExecute();
        }
    }

    /**
     * The UI text in dd/MM/yyyy is reordered to yyyy-MM-dd before validation. The request is built
     * only if validateFields accepts all three values.
     */
    private void initateDownload() {
        From = convertDateToAPIFormat(editFrom.getText().toString());
        To = convertDateToAPIFormat(editTo.getText().toString());
        Acno = spinnerAccNo.getSelectedItem().toString();


        if (validateFields()) {
            // The query string is built by plain concatenation: url + "?acNo=" + account +
            // "&fromDate=" + from + "&toDate=" + to. The key and identifier follow in the order
            // doInBackground expects.
            new DownloadFileAsynTask().execute(
                    url + "?acNo=" + Acno + "&fromDate=" + From + "&toDate=" + To,
                    appKey,
                    macId
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the first result is checked, and it corresponds to READ_EXTERNAL_STORAGE
                // because that permission was listed first in the request.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted, proceed with initiating the download
                    initateDownload();
                } else if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // Permission denied, show a dialog to guide the user to enable the permission in app settings
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        // The guidance dialog appears only below TIRAMISU. On newer versions a
                        // denial ends silently.
                        new AlertDialog.Builder(this)
                                .setTitle("Permission Needed")
                                .setMessage("Permission is needed to access files from your device. Please enable file access permission under \'Permission\'")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Checked again at the moment of the tap, so the settings
                                        // screen opens only if a permission is still missing.
                                        if (!checkPermission()) {
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                        }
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
                    }


                } else {
                    // Reached when grantResults is empty, which Android reports when the
                    // permission interaction was cancelled.
                    Toast.makeText(this, R.string.permission_not_granted, Toast.LENGTH_SHORT).show();
                    // Permission not granted by the user
                }
        }
    }

    /**
     * Checks in order: any empty value, then either date after today, then From after To. Each
     * failure shows its own toast and returns false. Today is formatted and parsed back so its
     * time of day is dropped, which lets a range ending today pass the future check. A
     * ParseException is reported, shown to the user, and returns false.
     */
    private boolean validateFields() {
        try {
            String currentDate = dateFormatForAPI.format(calender.getTime());
            // matches("") succeeds only on an empty string, so after trimming this rejects blank
            // values.
            if (!From.trim().matches("") && !To.trim().matches("") && !Acno.trim().matches("")) {

                if (dateFormatForAPI.parse(From).after(dateFormatForAPI.parse(currentDate)) || dateFormatForAPI.parse(To).after(dateFormatForAPI.parse(currentDate))) {
                    Toast.makeText(this, R.string.oops_selected_date_is_greater, Toast.LENGTH_LONG).show();
                    return false;
                } else if (dateFormatForAPI.parse(From).after(dateFormatForAPI.parse(To))) {
                    Toast.makeText(this, R.string.oops_selected_date_is_incorrect, Toast.LENGTH_LONG).show();
                    return false;
                }

                return true;
            } else {
                Toast.makeText(this, R.string.required_all_fields, Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (ParseException p) {
            ErrorReporting.reportError(p, this.getClass().getName(), regUser);
            Toast.makeText(this, p.getMessage(), Toast.LENGTH_SHORT).show();
            Log.d("error==>", p.getMessage());
        }
        return false;
    }

    /**
     * Builds a fresh formatter from the UI pattern on each call. If parsing fails, the stack trace
     * is printed and the input is returned unchanged, so text already in yyyy-MM-dd passes
     * straight through to the API.
     */
    @SuppressLint("SimpleDateFormat")
    public String convertDateToAPIFormat(String dateString) {
        DateFormat sdf = new SimpleDateFormat(dateFormatForUI.toPattern());
        Date date = null;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdfAPI = new SimpleDateFormat(dateFormatForAPI.toPattern());
        return date != null ?
                sdfAPI.format(date) : dateString;
    }

    /**
     * Called for every touch on the window. When helpersfn.LogOut() returns 1, the event is not
     * passed on, so no view on this screen reacts.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (helpersfn.LogOut() == 1) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Keeps the current time of day. Calendar clamps the day, so day 31 becomes the last day of a
     * shorter target month.
     */
    Date get3MonthBeforeDate() {
        // Today's date
        Date today = new Date();

        Calendar cal = Calendar.getInstance();
        cal.setTime(today);

        // Go back three months
        cal.add(Calendar.MONTH, -3);
        return cal.getTime();
    }

    /**
     * Fills the spinner with the "acno" value of each stored account row, in database order. It
     * then preselects the account number saved in secured preferences, if there is one.
     */
    public void loadAccno() {
        List<String> userList = new ArrayList<>();
        ArrayList<HashMap<String, String>> maplist = dbhelper.getAll_acntDetails();
        for (HashMap<String, String> element : maplist) {
            String acno = element.get("acno");
            userList.add(acno);
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, userList);
        spinnerAccNo.setAdapter(dataAdapter);
        SecuredSharedPreference sp = new SecuredSharedPreference(this, "acno", Context.MODE_PRIVATE);
        String savedAcno = sp.getSecuredString("acno", null);
        if (savedAcno != null) {
            spinnerAccNo.setSelection(dataAdapter.getPosition(savedAcno));
        }

    }

    /**
     * The two calendar buttons set FromTo and open the shared date picker with the UI pattern, so
     * picked dates stay in dd/MM/yyyy.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtnFrom:
                FromTo = 1;
                Utility.getDatePicker(this, editFrom, dateFormatForUI.toPattern());
                break;
            case R.id.imgbtnTo:
                FromTo = 2;
                Utility.getDatePicker(this, editTo, dateFormatForUI.toPattern());
                break;
            case R.id.downloadStatementButton:
                // The permission check happens only below TIRAMISU. From TIRAMISU on, the download
                // starts directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    if (checkPermission()) {
                        initateDownload();
                    } else {
                        Log.e("TAG", "onCreate: " + checkPermission());
                        requestPermissions();
                    }
                } else {
                    initateDownload();
                }

                break;
            // Passes both the API-format dates and the text as shown in the fields, so the history
            // screen can query with one and display the other.
            case R.id.btnOk:
                From = convertDateToAPIFormat(editFrom.getText().toString());
                To = convertDateToAPIFormat(editTo.getText().toString());
                Acno = spinnerAccNo.getSelectedItem().toString();

                if (validateFields()) {
                    Intent pastran = new Intent(this, Pasbk_trnscnHistoryActivity.class);
                    pastran.putExtra("From", From);
                    pastran.putExtra("To", To);
                    pastran.putExtra("acNo", Acno);
                    pastran.putExtra("fromDateUI", editFrom.getText().toString());
                    pastran.putExtra("toDateUI", editTo.getText().toString());
                    startActivity(pastran);
                }
                break;
        }
    }


    /**
     * The date formats and calender must be set before loadAccno and before the default dates are
     * written, because those steps and the later handlers depend on them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactionfromto);
        editFrom = findViewById(R.id.editFrom);
        editTo = findViewById(R.id.editTo);
        dateFormatForAPI = new SimpleDateFormat("yyyy-MM-dd");
        dateFormatForUI = new SimpleDateFormat("dd/MM/yyyy");
        calender = Calendar.getInstance();
        helpersfn = new HelperFunctions(this);
        regUser = helpersfn.getCustomerName();
        dbhelper = new DatabaseHelper(this);
        imgbtnFrom = findViewById(R.id.imgbtnFrom);
        imgbtnFrom.setOnClickListener(this);
        imgbtnTo = findViewById(R.id.imgbtnTo);
        imgbtnTo.setOnClickListener(this);

        btnDone = findViewById(R.id.btnOk);
        btnDone.setOnClickListener(this);

        downloadStatment = findViewById(R.id.downloadStatementButton);
        downloadStatment.setOnClickListener(this);

        spinnerAccNo = findViewById(R.id.spinnerAccno);

        day = calender.get(Calendar.DAY_OF_MONTH);
        month = calender.get(Calendar.MONTH);
        year = calender.get(Calendar.YEAR);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        helperIMPS = new HelperIMPS(this);

        // The endpoint is the base address from R.string.ip plus a fixed path; the query is
        // appended later in initateDownload.
        String basePath = getString(R.string.ip);
        appKey = getString(R.string.appKey);
        url = basePath + "/passbook/ministatement-pdf/";
        macId = helperIMPS.getMacID();

        // An empty builder produces a VM policy with no checks enabled, replacing any VM policy
        // set earlier in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        loadAccno();

        // Default range: three months before creation time up to the creation date, both written
        // in the UI pattern.
        editFrom.setText(dateFormatForUI.format(get3MonthBeforeDate()));
        editTo.setText(dateFormatForUI.format(calender.getTime()));
    }

    /**
     * Legacy dialog factory. The picker opens on the day, month and year captured in onCreate,
     * whatever the id.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        return new DatePickerDialog(this, datePickerListener, year, month, day);
    }

    private final DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // The month from the picker is zero-based, so month 0 with day 7 gives "-01-07" after
            // the year. The result is yyyy-MM-dd, not the UI pattern, and convertDateToAPIFormat
            // passes it through unchanged.
            String date = selectedYear + "-" + ((selectedMonth + 1) < 10 ? "0" : "") + (selectedMonth + 1) + "-" + ((selectedDay >= 10) ? "" : "0") + selectedDay;
            switch (FromTo) {
                case 1:
                    editFrom.setText(date);
                    break;
                case 2:
                    editTo.setText(date);
                    break;
            }
            // Reset so that a later callback with no button choice changes neither field.
            FromTo = 0;
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }


}
