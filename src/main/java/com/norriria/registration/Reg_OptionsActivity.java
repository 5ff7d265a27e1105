/*
 * Shows the entry screen where the user chooses between new-customer and existing-customer
 * registration, behind an app version check. onCreate compares a server app code passed in the
 * intent with the local code, then forces an update, offers one, or simply wires the two buttons.
 * The existing-customer path depends on the install_type extra: SIM registration through the phone
 * number hint flow, a dialog offering SIM or normal registration, or going straight to
 * RegistrationActivity. simCheck starts the hint request, and phoneNumberHintLauncher receives the
 * chosen number and hands it to SimRegActivity.
 */
package com.norriria.registration;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnSuccessListener;
import com.kanjikodescb.mybank.R;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.ErrorReporting;
import com.norriria.helpers.HelperFunctions;
import com.norriria.helpers.SecuredSharedPreference;
import com.norriria.registration.Reg_SplashActivity.SimStatus;

public class Reg_OptionsActivity extends BaseActivity implements View.OnClickListener {

	// Views
	private Button mBtnNewCustomer;
	private Button mBtnExistingCustomer;
	//Services variables
	int installType;
	/**
	 * Rebuilt on every existing-customer click when installType is 2; it is held in a field so the
	 * button listeners inside it can dismiss it.
	 */
	AlertDialog registrationOptionDialog;
	private SecuredSharedPreference shSIMCheck;
	int themeType;
	HelperFunctions helper;
	private String regUser;
	TextView versionTv;
	
	/**
	 * appCode comes from a string resource; serverAppCode comes from the intent, or equals appCode
	 * when the extra is absent, which gives a difference of 0.
	 */
	int appCode = 0, serverAppCode = 0;
	int versionDifference = 0;
	String versionString = "", phoneNumber="";

	/**
	 * Any state other than ABSENT counts as active, including locked or unknown SIM states.
	 */
	boolean isSimActive() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
	}

	// Services functions
	SimStatus simCheck(int installType) {

		// For installType 3, OK is returned with no SIM check and no hint request; other values
		// need a SIM before the hint picker is requested.
		if (installType == 3) {
			return SimStatus.STATUS_OK;
		} else {
			if (isSimActive()) {
				GetPhoneNumberHintIntentRequest request =
						GetPhoneNumberHintIntentRequest.builder().build();

				// The request is asynchronous. On success the returned PendingIntent is launched
				// through phoneNumberHintLauncher, whose callback continues the flow.
				Identity.getSignInClient(this)
						.getPhoneNumberHintIntent(request)
						.addOnSuccessListener(
								new OnSuccessListener<PendingIntent>() {
									@Override
									public void onSuccess(PendingIntent intent) {
										try {

											IntentSenderRequest intentSenderRequest =
													new IntentSenderRequest.Builder(intent).build();

											phoneNumberHintLauncher.launch(intentSenderRequest);
										} catch (Exception e) {
											Log.e("TAG", "Launching the PendingIntent failed", e);
											// A launch failure is logged and then rethrown
											// unchecked, which ends the success callback with an
											// exception.
											throw new RuntimeException(e);
										}
									}
								})
						.addOnFailureListener(
								e -> {
									Toast.makeText(this, "An error occurred!", Toast.LENGTH_SHORT).show();
									Log.e("TAG", "Phone Number Hint failed", e);
								});

				// STATUS_OK is returned as soon as the hint request is sent. The number arrives
				// later through phoneNumberHintLauncher, and a failed request shows an error toast.
				return SimStatus.STATUS_OK;
			} else {
				// No hint request is made; the caller shows the "No sim card!" toast.
				return SimStatus.STATUS_NO_SIM;
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btn_newcustomer:
				startActivity(new Intent(this, Reg_OutsideUserActivity.class));
				break;
			case R.id.btn_existingcustomer:

				// For installType 1, when a SIM is present nothing else happens here, because the
				// rest of the flow runs in the launcher callback.
				if (installType == 1) {

					if (simCheck(installType) == SimStatus.STATUS_NO_SIM)
						Toast.makeText(Reg_OptionsActivity.this, "No sim card!", Toast.LENGTH_SHORT).show();

				} else if (installType == 2) {

					// For installType 2, the user picks between SIM registration, which goes
					// through simCheck, and normal registration, which goes to
					// RegistrationActivity.
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					View dialogView = inflater.inflate(R.layout.reg_option_layout, null);
					builder.setCancelable(false);
					builder.setView(dialogView);
					registrationOptionDialog = builder.create();

					Button btSIMRegistration, btNormalRegistration;
					btSIMRegistration = dialogView.findViewById(R.id.btSimRegistration);
					btNormalRegistration = dialogView.findViewById(R.id.btNormalRegistration);

					btSIMRegistration.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							registrationOptionDialog.dismiss();

							if (simCheck(installType) == SimStatus.STATUS_NO_SIM)
							{

								Toast.makeText(Reg_OptionsActivity.this, "No sim card!", Toast.LENGTH_SHORT).show();
							}
						}
					});

					btNormalRegistration.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							registrationOptionDialog.dismiss();
							Intent i = new Intent(Reg_OptionsActivity.this,RegistrationActivity.class);
							// finish only takes effect after this callback returns, so the
							// following startActivity still launches.
							finish();
							startActivity(i);
						}
					});
					registrationOptionDialog.show();

				} else {

					// Every other install type, including the default 0 when the extra is missing,
					// skips the SIM check entirely.
					Intent i = new Intent(Reg_OptionsActivity.this,RegistrationActivity.class);
					finish();
					startActivity(i);

				}
				break;
		}
	}
	/**
	 * Registered as a field initializer so the launcher exists before the activity starts, which
	 * registerForActivityResult requires.
	 */
	private final ActivityResultLauncher<IntentSenderRequest> phoneNumberHintLauncher =
			registerForActivityResult(
					new ActivityResultContracts.StartIntentSenderForResult(),
					result -> {
						try {
							phoneNumber =
									Identity.getSignInClient(Reg_OptionsActivity.this)
											.getPhoneNumberFromIntent(result.getData());

							// Clears the stored simNumber in the "sim" preferences before
							// SimRegActivity opens with the freshly picked number.
							shSIMCheck.putSecuredString("simNumber", "");
							Intent mIntent = new Intent(Reg_OptionsActivity.this, SimRegActivity.class);
							mIntent.putExtra("mobileNo", phoneNumber);
							startActivity(mIntent);
						} catch (ApiException e) {
							Toast.makeText(Reg_OptionsActivity.this, "An error occurred!", Toast.LENGTH_SHORT).show();
							Log.e("TAG", e.getMessage());
						}
					});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The themeType-specific setContentView below replaces this layout.
		setContentView(R.layout.activity_reg__options);

		themeType = Integer.parseInt(getResources().getString(R.string.themeType));
		if (themeType == 1) {
			setContentView(R.layout.activity_reg__options);
		} else {
			setContentView(R.layout.activity_reg__options_new);
		}

		shouldTrackInactivity = false;
		shSIMCheck = new SecuredSharedPreference(Reg_OptionsActivity.this, "sim", Context.MODE_PRIVATE);
		// Defaults to 0, which sends existing customers straight to RegistrationActivity.
		installType = getIntent().getIntExtra("install_type", 0);

		helper = new HelperFunctions(Reg_OptionsActivity.this);
		regUser = helper.getCustomerName();

		appCode = Integer.parseInt(getString(R.string.app_code));
		versionTv = findViewById(R.id.versionTv);
		if (getIntent().hasExtra("serverAppCode")) {
			serverAppCode = Integer.parseInt(getIntent().getStringExtra("serverAppCode"));
		} else {
			serverAppCode = appCode;
		}
		versionString = "v 9.4.2.0 (" + appCode + ")";

		// For example, with a local code of 40: a server code of 42 gives 2 and a compulsory
		// update, 41 gives 1 and an optional one, and 40 or lower wires the buttons with no
		// dialog.
		versionDifference = serverAppCode - appCode;

		versionTv.setText(versionString);

		// In the compulsory case the buttons are never found or wired, so the update dialog is the
		// only way forward.
		if (versionDifference > 1) {
			showUpdateDialog(true);
		} else if (versionDifference == 1) {
			showUpdateDialog(false);
			mBtnNewCustomer = findViewById(R.id.btn_newcustomer);
			mBtnNewCustomer.setOnClickListener(this);
			mBtnExistingCustomer = findViewById(R.id.btn_existingcustomer);
			mBtnExistingCustomer.setOnClickListener(this);
		} else {
			mBtnNewCustomer = findViewById(R.id.btn_newcustomer);
			mBtnNewCustomer.setOnClickListener(this);
			mBtnExistingCustomer = findViewById(R.id.btn_existingcustomer);
			mBtnExistingCustomer.setOnClickListener(this);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the preference reference once the screen is destroyed.
		shSIMCheck = null;
	}

	public void showUpdateDialog(boolean isCompulsoryUpdate) {
		AlertDialog updateDialog = new AlertDialog.Builder(Reg_OptionsActivity.this).create();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View updateView = inflater.inflate(R.layout.popup_version_updation, null);
		TextView laterButton = updateView.findViewById(R.id.later);
		TextView upgradeButton = updateView.findViewById(R.id.upgrade);
		// For a compulsory update the dialog cannot be dismissed, and Later becomes Exit, which
		// closes the whole task.
		if (isCompulsoryUpdate) {
			updateDialog.setCancelable(false);
			laterButton.setText("Exit");
			laterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the whole task, so no earlier screen remains to return to.
					finishAndRemoveTask();
				}
			});
		} else {
			updateDialog.setCancelable(true);
			laterButton.setText("Later");
			laterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateDialog.dismiss();
				}
			});
		}
		upgradeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateDialog.dismiss();
				// The task is removed before the store is opened, so Back from the store does not
				// return to this app.
				finishAndRemoveTask();
				final String appPackageName = getPackageName();
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
					// this.getClass() here names the anonymous listener class. A missing handler
					// for the market scheme falls back to the web store page for the same package
					// name.
					ErrorReporting.reportError(anfe, this.getClass().getName(), regUser);
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
				}
			}
		});
		// Zero padding lets the custom view fill the dialog, and the title feature is requested
		// before show.
		updateDialog.setView(updateView, 0, 0, 0, 0);
		updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		updateDialog.show();
	}

}
