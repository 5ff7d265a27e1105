/*
 * Completes an IMPS fund transfer by asking the user for the OTP sent to their phone. onCreate
 * reads the pending transaction (receiver, sender account, and a TrnResponse carrying transaction
 * id, fees, amount and OTP reference) and records when the screen opened. Submit posts the OTP to
 * paymentVerification/; Resend, allowed only after a whole minute, posts to
 * rePaymentVerification/. Both go through the OTPVerification task, which reads the shared field
 * resendORotp, set by onClick just before execute, to pick its parameter layout and its result
 * handling. parseJsonResponse fills status, errorcode and errormsg, which onPostExecute then
 * reads.
 */
package com.norriria.imps;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.kanjikodescb.mybank.R;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.ConnectionDetector;
import com.norriria.helpers.ErrorReporting;
import com.norriria.helpers.HelperFunctions;
import com.norriria.helpers.HelperIMPS;
import com.norriria.models.TrnResponse;
import com.norriria.registration.Reg_mPinActivity;
import com.norriria.webservices.APIRequests;
import com.talreria.mybank.HomePageGridActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class IMPSOTPVerfcnFndTrnsfrActivity extends BaseActivity implements View.OnClickListener {
	HelperFunctions helpersfn;
	/**
	 * Keys of the form fields posted to the server; doInBackground pairs each with a positional
	 * task argument.
	 */
	private String TAG_macID = "mac_id";
	private String TAG_RcvrID = "receiver_id";
	private String TAG_UtxnID = "user_txn_id";
	private String TAG_TxnID = "txn_id";
	private String TAG_AppKey = "appKey";
	private String TAG_Acno = "sender_acno";
	private String TAG_OTP = "otp";
	private String TAG_Status = "status";
	private String TAG_ErrorCode = "error_code";
	private String TAG_Fees = "fees";
	private String TAG_TrnAmount = "txn_amt";
	private String TAG_OTPRefNO = "otpRefNo";
	String receiverID;
	private String regUser;
	EditText txtOTP;
	TextView txtTxnID;
	Button btnOTPSubmit, btnOTPResend;
	String txnID, uTxnID, AcNo, status, errormsg, errorcode, url, appKey, OtpRefNo;
	ConnectionDetector cd;
	Calendar c;
	SimpleDateFormat dateformat;
	Date d1 = null;
	Date d2 = null;
	String timeStart, timeEnd;
	JSONObject jsonObject = null;
	/**
	 * 0 until a button is pressed, 1 for resend, 2 for OTP submit; read on both the background and
	 * UI threads of the task.
	 */
	int resendORotp = 0;
	HelperIMPS helperIMPS;
	Context context;
	TrnResponse objResponse;
	/**
	 * Starts at 0, so the first submit always passes the one-second check because elapsedRealtime
	 * counts from boot.
	 */
	private long mLastClickTime;
	private String beneficiaryType;
	private String mode;
	private String Amount;

	String ReceiverIFSC;
	private String ReceiverAccNo;

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_paymntotpSubmit:
				// Reduce multiple hits on buttons
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
					return;
				} else {
					mLastClickTime = SystemClock.elapsedRealtime();
				}

				// Must be set before execute, since doInBackground and onPostExecute branch on it.
				resendORotp = 2;
				String otpnum = txtOTP.getText().toString();
				if (otpnum.trim().isEmpty())
				{
					Toast.makeText(IMPSOTPVerfcnFndTrnsfrActivity.this,
							R.string.please_enter_the_otp, Toast.LENGTH_SHORT).show();
				} else {
					if (cd.isConnectingToInternet()) {
						// The argument order must match the indices read in the resendORotp == 2
						// branch of doInBackground.
						new OTPVerification().execute(
								url+"paymentVerification/",  // 0 index
								helperIMPS.getMacID(),  // 1 index
								receiverID,  // 2 index
								uTxnID,  // 3 index
								AcNo,  // 4 index
								txnID,  // 5 index
								otpnum,  // 6 index
								objResponse.getFees(), // 7 index
								objResponse.getTrnAmount(),  // 8 index
								appKey,  // 9 index
								OtpRefNo,
								mode, //11
								Amount //12
								);
					} else {
						Toast.makeText(
								IMPSOTPVerfcnFndTrnsfrActivity.this,
								R.string.please_check_your_connection_and_try_again,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.btn_paymntotprsnd:
				resendORotp = 1;
				c = Calendar.getInstance();
				// Both times go through the same seconds-only format, so milliseconds are dropped
				// before the difference is taken.
				timeEnd = dateformat.format(c.getTime());

				try {
					d1 = dateformat.parse(timeStart);
					d2 = dateformat.parse(timeEnd);
				} catch (ParseException e)
				{
					ErrorReporting.reportError(e, this.getClass().getName(), regUser);
					e.printStackTrace();
				}

				long diff = d2.getTime() - d1.getTime();

				// Now convert this diff into minutes
				long minutes = diff / (1000 * 60);
				Log.d("diffMinutes", Long.toString(minutes));
				if (minutes <= 0)
				{
					Toast.makeText(IMPSOTPVerfcnFndTrnsfrActivity.this,
							R.string.please_try_after_one_minute,  Toast.LENGTH_SHORT)
							.show();
				} else {
					if (cd.isConnectingToInternet()) {
						// This call has eight arguments, so the indices differ from the submit
						// call; doInBackground reads them with the resend layout.
						new OTPVerification().execute(
								url+"rePaymentVerification/", // 0 index
								helperIMPS.getMacID(), // 1 index
								receiverID, // 2 index
								uTxnID, // 3 index
								txnID, // 4 index
								appKey, // 5 index
								OtpRefNo,  // 6 index
								mode //7
								);
					} else {
						Toast.makeText(IMPSOTPVerfcnFndTrnsfrActivity.this,
								R.string.please_check_your_connection_and_try_again, Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_impspayment_otp);
		context = this;
		cd = new ConnectionDetector(getApplicationContext());
		Intent intent = getIntent();
		mode = intent.getStringExtra("mode");
		helperIMPS = new HelperIMPS(IMPSOTPVerfcnFndTrnsfrActivity.this);
		helpersfn = new HelperFunctions(IMPSOTPVerfcnFndTrnsfrActivity.this);
		regUser = helpersfn.getCustomerName();
		btnOTPSubmit = findViewById(R.id.btn_paymntotpSubmit);
		btnOTPSubmit.setOnClickListener(this);
		btnOTPResend = findViewById(R.id.btn_paymntotprsnd);
		btnOTPResend.setOnClickListener(this);
		txtOTP = findViewById(R.id.txtpaymntOTP);
		txtTxnID = findViewById(R.id.txtmsg);
		String baseUrl = getString(R.string.ip);
		appKey = getString(R.string.appKey);
		url = baseUrl+"/imps/";
		// These extras are read without null checks. The Log.e calls below also need them to be
		// non-null.
		receiverID = getIntent().getExtras().getString("receiver_id");
		AcNo = getIntent().getExtras().getString("acno");
		objResponse = (TrnResponse) getIntent().getSerializableExtra(
				"responseObj");
		Amount = getIntent().getExtras().getString("transferAmount");
		beneficiaryType = "2";
		ReceiverIFSC = getIntent().getStringExtra("ReceiverIFSC");
		ReceiverAccNo = getIntent().getExtras().getString("ReceiverAccNo");

		Log.e("receiverID", receiverID);
		Log.e("AcNo", AcNo);
		Log.e("objResponse.getTxnID()", objResponse.getTxnID());
		Log.e("objResponse.getOtpRefNo", objResponse.getOtpRefNo());
		Log.e("getFees", objResponse.getFees());
		Log.e("getTrnAmount", objResponse.getTrnAmount());

		txnID = objResponse.getTxnID();
		// Sent as the user_txn_id field in both requests.
		uTxnID = "";
		OtpRefNo = objResponse.getOtpRefNo();
		txtTxnID.setText(getString(R.string.otp_is_sent_to_your_registered_mobilenumber) + txnID);

		// timeStart is set only here, so the resend wait is counted from when the screen opened,
		// not from the last resend.
		dateformat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		c = Calendar.getInstance();
		timeStart = dateformat.format(c.getTime());
	}

	public class OTPVerification extends AsyncTask<String, Void, String>
	{
		/**
		 * Created when onClick builds the task, on the UI thread, and bound to this activity.
		 */
		private ProgressDialog Dialog = new ProgressDialog(IMPSOTPVerfcnFndTrnsfrActivity.this, R.style.CustomDialog);
		@Override
		protected String doInBackground(String... IParam)
		{
			APIRequests oAPI = new APIRequests(IMPSOTPVerfcnFndTrnsfrActivity.this.context);
			// Stays "false" only if resendORotp is neither 1 nor 2; onClick always sets one of
			// them first.
			String responseString = "false";
			if (resendORotp == 1) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair(TAG_macID, IParam[1]));
				params.add(new BasicNameValuePair(TAG_RcvrID, IParam[2]));
				params.add(new BasicNameValuePair(TAG_UtxnID, IParam[3]));
				params.add(new BasicNameValuePair(TAG_TxnID, IParam[4]));
				params.add(new BasicNameValuePair(TAG_AppKey, IParam[5]));
				params.add(new BasicNameValuePair(TAG_OTPRefNO, IParam[6]));
				params.add(new BasicNameValuePair("mode_type", IParam[7]));
				// IFSC and receiver account come from activity fields taken from the intent, not
				// from the task arguments.
				params.add(new BasicNameValuePair("receiver_IFSC_code", ReceiverIFSC));
				params.add(new BasicNameValuePair("receiver_accno", ReceiverAccNo));
				responseString = oAPI.postRequest(IParam[0], params);
				// This is only kept if parseJsonResponse returns false with no message in "data"
				// and without a JSONException, which overwrites it with the exception message.
				errormsg = "Resend OTP failed";
			} else if (resendORotp == 2) {
				// Submit layout: index 0 is the URL, indices 1 to 11 fill the fields in the order
				// onClick passed them.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair(TAG_macID, IParam[1]));
				params.add(new BasicNameValuePair(TAG_RcvrID, IParam[2]));
				params.add(new BasicNameValuePair(TAG_UtxnID, IParam[3]));
				params.add(new BasicNameValuePair(TAG_Acno, IParam[4]));
				params.add(new BasicNameValuePair(TAG_TxnID, IParam[5]));
				params.add(new BasicNameValuePair(TAG_OTP, IParam[6]));
				params.add(new BasicNameValuePair(TAG_Fees, IParam[7]));
				params.add(new BasicNameValuePair(TAG_TrnAmount, IParam[8]));
				params.add(new BasicNameValuePair(TAG_AppKey, IParam[9]));
				params.add(new BasicNameValuePair(TAG_OTPRefNO, IParam[10]));
				params.add(new BasicNameValuePair("mode_type", IParam[11]));
				// Both requests send these two fields, so the server can identify the beneficiary
				// on either endpoint.
				params.add(new BasicNameValuePair("receiver_IFSC_code", ReceiverIFSC));
				params.add(new BasicNameValuePair("receiver_accno", ReceiverAccNo));
				responseString = oAPI.postRequest(IParam[0], params);
				errormsg = "OTP verification failed";
			}
			return responseString;
		}

		@Override
		protected void onPreExecute() {
			Dialog.setMessage(getString(R.string.verifying_otp));
			Dialog.setCancelable(false);
			Dialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String responseString)
		{
			Dialog.dismiss();
			Log.e("Fnd Tr OTP data", responseString);
			// A reply that does not start with a brace or bracket is treated as a transport or
			// server message and turned into text by respMessage.
			if ((responseString.startsWith("{") || responseString.startsWith("["))) {
					if (parseJsonResponse(responseString)) {
						if (resendORotp == 2)
						{
							// Any errorcode reaches here only when status is "true"; "101" still
							// leads to IMPSActivity, but with the reversal message.
							if(errorcode.equals("101"))
							{
								Toast.makeText(IMPSOTPVerfcnFndTrnsfrActivity.this,
										R.string.sorry_fund_reversed_successfully, Toast.LENGTH_SHORT)
										.show();
							}
							else
							{
								Toast.makeText(IMPSOTPVerfcnFndTrnsfrActivity.this,
									R.string.fund_successfully_transfered,
									Toast.LENGTH_SHORT).show();
							}

							Intent FundTransfer = new Intent(
									IMPSOTPVerfcnFndTrnsfrActivity.this,
									IMPSActivity.class);
							startActivity(FundTransfer);
							finish();
						} else if (resendORotp == 1) {
							// Hiding the button after a successful resend allows one resend per
							// visit to this screen.
							btnOTPResend.setVisibility(View.GONE);
						}
					} else {
						// Only an "Incorrect OTP" message, in any case, keeps the user on this
						// screen to retry. Every other failure, including a JSON parse error,
						// offers only the way back to home.
						if(errormsg!=null && errormsg.equalsIgnoreCase("Incorrect OTP"))
						{
							showDialogAccOpening("Error!", errormsg,"OK",false);
						}
						else
						{
							showDialogAccOpening("Error!", errormsg,"Back to Home",true);
						}
					}
			} else {
				errormsg = helpersfn.respMessage(responseString);
				Toast.makeText(IMPSOTPVerfcnFndTrnsfrActivity.this,
						errormsg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Returns true only when status is "true" (trimmed, any case) and error_code is present. A
	 * missing key throws JSONException and gives false. Another failure puts the bank's message
	 * ("data") in errormsg.
	 */
	public boolean parseJsonResponse(String responsestring) {
		boolean flag = false;
		try {
			jsonObject = new JSONObject(responsestring);
			status = jsonObject.getString(TAG_Status);

			// For example, " TRUE " passes because of trim. The 401 and 403 checks below compare
			// the untrimmed value.
			if (status.trim().equalsIgnoreCase("true"))
				{
				errorcode = jsonObject.getString(TAG_ErrorCode);
				flag = true;
			} else if (status.matches("403") || status.matches("401"))
			{
				Toast.makeText(IMPSOTPVerfcnFndTrnsfrActivity.this,
						R.string.token_authentication_failed, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(IMPSOTPVerfcnFndTrnsfrActivity.this, Reg_mPinActivity.class);
				startActivity(intent);
				finish();
			} else {
				// Keeps the message preset by doInBackground when "data" is missing.
				errormsg = jsonObject.optString("data", errormsg);
			}
		} catch (JSONException e)
		{
			// A JSONException from getString on status or error_code also lands here, so errormsg
			// becomes the exception text.
			errormsg = e.getMessage();
			ErrorReporting.reportError(e, this.getClass().getName(), regUser);
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * With status true, the button leaves for the home grid. With false, it only closes the dialog
	 * so the user can re-enter the OTP.
	 */
	void showDialogAccOpening(String title, String msg, String btnName, final boolean status) {
		AlertDialog.Builder oAlert = new AlertDialog.Builder(IMPSOTPVerfcnFndTrnsfrActivity.this);
		oAlert.setMessage(msg);
		oAlert.setTitle(title);
		// Not cancelable, so the positive button is the only way out of the dialog.
		oAlert.setCancelable(false);
		oAlert.setPositiveButton(btnName, (dialog, which) -> {
			if (status)
			{
				Intent oIntent = new Intent(
						IMPSOTPVerfcnFndTrnsfrActivity.this,
						HomePageGridActivity.class);
				// NEW_TASK with CLEAR_TASK clears the existing task, so Back from home does not
				// return to this transfer flow.
				oIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				finish();
				startActivity(oIntent);
			} else {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = oAlert.create();
		alertDialog.show();
	}
}
