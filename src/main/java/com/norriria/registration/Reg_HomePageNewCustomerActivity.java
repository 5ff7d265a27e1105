/*
 * Shows the home screen for a registered new customer, with deposit, loan and NRI account buttons
 * and links to other sections. Each account button sets accType and calls continueToProfile. That
 * method opens Ac_profileActivity at once when DatabaseHelper already holds a profile; otherwise
 * it runs the getProfile task. getProfile fetches the profile from the server, stores it with
 * db.insertProfile, and then opens the same screen or reports why it could not. Touches are
 * swallowed while the helper reports a logout, and Back asks for confirmation before closing.
 */
package com.norriria.registration;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kanjikodescb.mybank.R;
import com.norriria.DB.DatabaseHelper;
import com.norriria.about.About_home;
import com.norriria.accountopening.Ac_OpenMyRequestsActivity;
import com.norriria.accountopening.Ac_profileActivity;
import com.norriria.contactus.Contact_home;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.ErrorReporting;
import com.norriria.helpers.HelperFunctions;
import com.norriria.helpers.SecuredSharedPreference;
import com.norriria.news.news_headingsActivity;
import com.norriria.settings.Setngs_HomeActivity;
import com.norriria.webservices.APIRequests;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Reg_HomePageNewCustomerActivity extends BaseActivity
		implements View.OnClickListener {

	// Views
	private Button mBtnbutton_Deposit, mBtnLoan, mBtnNRI, mBtnMyRequests, mBtnUPgrade;
	/**
	 * These five image buttons are looked up and wired only when themeType is 1; in other themes
	 * they stay null and fab is wired instead.
	 */
	private ImageButton mBtnAbout, mBtnNews, mBtnSettings, mBtnContact, mBtnPrivacyPolicy;
	private FloatingActionButton fab;
	private String appKey;
	private String regUser;
	private int themeType;
	private TextView txtName;
	/**
	 * Filled in onCreate from the "CustomerName" preferences, and sent again as extras after a
	 * server fetch.
	 */
	String firstName="", lastName="";

	HashMap<String, String> Hprofile;
	private DatabaseHelper db;
	/**
	 * The deposit, loan and NRI buttons set this to 1, 3 and 4 just before continueToProfile, and
	 * both paths pass it on as the AccType extra.
	 */
	private int accType=0;
	/**
	 * Built in onCreate from the ip string resource plus the save-profile path, and used as the
	 * getProfile request target.
	 */
	private String url;
	/**
	 * helper supplies the device UUID for the request, while helperFn handles the logout check and
	 * the customer name.
	 */
	private HelperFunctions helper;
	HelperFunctions helperFn;

	/**
	 * The profile screen needs a stored profile, so only a missing one (null from getProfile)
	 * costs a network round trip; navigation then happens in onPostExecute instead of here.
	 */
	public void continueToProfile() {
		Hprofile = db.getProfile();
		if (Hprofile != null) {
			Intent i = new Intent(this, Ac_profileActivity.class);
			i.putExtra("AccType", accType);
			startActivity(i);
		} else {
			new getProfile().execute(url);

		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When LogOut() returns 1, the event is answered with false and never dispatched, so no
		// view on this screen reacts; any other value dispatches normally.
		int isLogout = helperFn.LogOut();
		if (isLogout == 1) {
			return false;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	@Override
	public void onBackPressed() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_quit_popup);
		// Not cancelable, so outside taps and Back do not close it; only Yes or No ends the
		// dialog.
		dialog.setCancelable(false);
		Button btn_yes = dialog.findViewById(R.id.btn_yes);
		Button btn_no = dialog.findViewById(R.id.btn_no);

		btn_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		btn_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Several ids exist in only one theme's layout, so only the branches for views wired in
		// onCreate can fire.
		switch (v.getId()) {

			case R.id.button_Deposit:
				accType=1;
				continueToProfile();
				break;

			case R.id.button_loan:
				accType=3;
				continueToProfile();
				break;

			case R.id.button_NRI:
				accType=4;
				continueToProfile();
				break;

			case R.id.btn_about:
				startActivity(new Intent(Reg_HomePageNewCustomerActivity.this, About_home.class));
				break;
			case R.id.btn_contact:
				startActivity(new Intent(Reg_HomePageNewCustomerActivity.this, Contact_home.class));
				break;

			case R.id.btn_news:
				startActivity(new Intent(Reg_HomePageNewCustomerActivity.this, news_headingsActivity.class));
				break;

			case R.id.btn_stng:
				startActivity(new Intent(Reg_HomePageNewCustomerActivity.this, Setngs_HomeActivity.class));
				break;
			case R.id.button_my_requests:
				startActivity(new Intent(Reg_HomePageNewCustomerActivity.this, Ac_OpenMyRequestsActivity.class));
				break;
			case R.id.button_upgrade:
				Intent mIntent = new Intent(Reg_HomePageNewCustomerActivity.this, RegistrationActivity.class);
				// Reuses RegistrationActivity, with isUpgrade telling it this is an upgrade of an
				// existing customer.
				mIntent.putExtra("isUpgrade", true);
				startActivity(mIntent);
				break;
			case R.id.fab_setting:
				startActivity(new Intent(Reg_HomePageNewCustomerActivity.this, Setngs_HomeActivity.class));
				break;
			case R.id.privacy_policy:
				// Hands the policy page to whatever app handles ACTION_VIEW for that address,
				// normally a browser.
				startActivity(new Intent(Intent.ACTION_VIEW)
						.setData(Uri.parse("https://bank-portal.example:7010/privacyPolicy/")));
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The string resource is parsed as an int. A value of 1 selects the first layout and the
		// image-button navigation; any other value selects the second layout and the floating
		// settings button.
		themeType = Integer.parseInt(getResources().getString(R.string.themeType));

		if (themeType == 1) {
			setContentView(R.layout.activity_reg__home_page_new_customer);
		} else {
			setContentView(R.layout.activity_home_page_reg_new_customer);
		}
		txtName = findViewById(R.id.txtname);
		String ip = getString(R.string.ip);
		appKey = getString(R.string.appKey);
		helper=new HelperFunctions(Reg_HomePageNewCustomerActivity.this);
		url = ip + "/accounts/save-profile/";
		db = new DatabaseHelper(this);
		helperFn = new HelperFunctions(this);
		regUser = helperFn.getCustomerName();

		SecuredSharedPreference isNRI_open = new SecuredSharedPreference(
				Reg_HomePageNewCustomerActivity.this, "impskey", MODE_PRIVATE);
		// The default "0" means a missing key hides the NRI button further down.
		String is_NRIopen = isNRI_open.getSecuredString("IsNRIAccOpen", "0");
		Log.e("New account activity", "'" + is_NRIopen);

		SecuredSharedPreference shName = new SecuredSharedPreference(Reg_HomePageNewCustomerActivity.this, "CustomerName", MODE_PRIVATE);
		lastName = shName.getSecuredString("LastName", "");
		firstName = shName.getSecuredString("firstName", "");
		// Both names default to empty, so with nothing stored the label shows a single space.
		txtName.setText(firstName+" "+lastName);
		mBtnbutton_Deposit = findViewById(R.id.button_Deposit);
		mBtnbutton_Deposit.setOnClickListener(this);
		mBtnLoan = findViewById(R.id.button_loan);
		mBtnLoan.setOnClickListener(this);
		mBtnNRI = findViewById(R.id.button_NRI);
		mBtnNRI.setOnClickListener(this);

		mBtnMyRequests= findViewById(R.id.button_my_requests);
		mBtnMyRequests.setOnClickListener(this);
		mBtnUPgrade = findViewById(R.id.button_upgrade);
		mBtnUPgrade.setOnClickListener(this);
		if (themeType == 1) {
			mBtnAbout = findViewById(R.id.btn_about);
			mBtnAbout.setOnClickListener(this);
			mBtnNews = findViewById(R.id.btn_news);
			mBtnNews.setOnClickListener(this);
			mBtnContact = findViewById(R.id.btn_contact);
			mBtnContact.setOnClickListener(this);
			mBtnSettings = findViewById(R.id.btn_stng);
			mBtnSettings.setOnClickListener(this);
			mBtnPrivacyPolicy = findViewById(R.id.privacy_policy);
			mBtnPrivacyPolicy.setOnClickListener(this);
		} else {
			fab = findViewById(R.id.fab_setting);
			fab.setOnClickListener(this);
		}

		// Only the exact string "1" shows the button; for example, "true" or "01" leaves it gone.
		if (is_NRIopen.equals("1")) {
			mBtnNRI.setVisibility(View.VISIBLE);
		} else {
			mBtnNRI.setVisibility(View.GONE);
		}

	}

	/**
	 * Each execute runs on a new task instance, and each instance creates its own progress dialog.
	 */
	public class getProfile extends AsyncTask<String, Void, String> {
		private ProgressDialog Dialog = new ProgressDialog(
				Reg_HomePageNewCustomerActivity.this, R.style.CustomDialog);

		@Override
		protected String doInBackground(String... urls) {
			APIRequests http = new APIRequests(Reg_HomePageNewCustomerActivity.this);
			// Sends a GET request with the app key and the device UUID; the returned string goes
			// to onPostExecute on the UI thread.
			return http.APIGetReq(urls[0], appKey, helper.getUUID());
		}

		@Override
		protected void onPostExecute(String result) {
			// Stays "failed" when the result is not JSON or when parsing fails before status is
			// read, which leads to the unknown_error toast below.
			String status = "failed";
			// Only text starting with a brace or bracket is parsed. For example, a result of
			// "timeout" shows the connect toast, leaves status as "failed", and then also shows
			// unknown_error.
			if (result.startsWith("{") || result.startsWith("[")) {
				try {
					JSONObject response = new JSONObject(result);
					status = response.getString("status");
					// Case-insensitive, so "true" and "TRUE" count as success as well.
					if (status.equalsIgnoreCase("True")) {

						JSONObject custProfile = new JSONObject(
								response.getString("custProfile"));
						String fName = custProfile.getString("firstName");
						String lName = custProfile.getString("lastName");
						String dob = custProfile.getString("DOB");
						String profession = custProfile.getString("profession");
						String income = custProfile.getString("monthlyIncome");
						String gender = custProfile.getString("gender");
						String address = custProfile.getString("city");
						String pinCode = custProfile.getString("postalCode");

						// Arguments follow insertProfile's order: gender comes before dob, and the
						// city value is passed as address.
						db.insertProfile(fName, lName, gender,
								dob, profession, address,
								income, pinCode);

					}
				} catch (JSONException e) {
					// status is assigned before custProfile is parsed, so a missing profile field
					// still leaves "True", and the profile screen opens without an insert.
					ErrorReporting.reportError(e, getClass().getName(),
							Reg_HomePageNewCustomerActivity.this.regUser);
					e.printStackTrace();
				}
			} else {
				Toast.makeText(Reg_HomePageNewCustomerActivity.this,
						"Could not connect to server.", Toast.LENGTH_SHORT).show();
			}
			// Dismissed on every path before branching, so the dialog never outlives the request.
			Dialog.dismiss();
			if (status.equalsIgnoreCase("True")) {
				Intent i = new Intent(Reg_HomePageNewCustomerActivity.this,
						Ac_profileActivity.class);
				// These names are the ones loaded from preferences in onCreate, not the fName and
				// lName just fetched.
				i.putExtra("customerFirstName", firstName);
				i.putExtra("customerLastName", lastName);
				i.putExtra("AccType", accType);
				startActivity(i);

			} else if (status.matches("403") || status.matches("401")) {
				// A "403" or "401" status sends the user to Reg_mPinActivity and closes this
				// screen.
				Toast.makeText(
						Reg_HomePageNewCustomerActivity.this,
						R.string.token_authentication_failed,
						Toast.LENGTH_SHORT).show();
				Intent i = new Intent(
						Reg_HomePageNewCustomerActivity.this,
						Reg_mPinActivity.class);
				startActivity(i);
				finish();
			} else {
				// Only "false", in any case, gets the update-error message; every other status,
				// including the default "failed", falls through to unknown_error.
				if (status.equalsIgnoreCase("false")) {

					Toast.makeText(
							Reg_HomePageNewCustomerActivity.this,
							R.string.error_occured_while_updating_profile,
							Toast.LENGTH_SHORT).show();
				} else {

					Toast.makeText(Reg_HomePageNewCustomerActivity.this,
							R.string.unknown_error, Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			Dialog.setMessage(getString(R.string.getting_profile));
			Dialog.setCancelable(false);
			Dialog.show();
			// Shown before doInBackground starts and not cancelable, so the user cannot interact
			// until onPostExecute dismisses it.
			super.onPreExecute();
		}
	}

}
