/*
 * Receives fingerprint authentication callbacks from the platform FingerprintManager and shows
 * each one in the hosting activity's fingerprint text and image views. startAuth begins a scan
 * with this object as the callback. Error, failure and help events show a message in red. Success
 * turns the message green, shows a success icon, and opens Setng_ChangemPinActivity with the
 * "MpinReset" extra. The constructor's context must be an Activity whose layout has
 * R.id.textfingerprint and R.id.fingerprintImage, because update casts it and looks up those
 * views.
 */
package com.norriria.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.kanjikodescb.mybank.R;

@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    private Context context;

    public FingerprintHandler(Context mContext) {
        context = mContext;
    }

    /**
     * Called from every callback, and it looks up the two views again each time. On success it
     * starts the reset-PIN screen right after setting the message and icon.
     */
    private void update(String message, boolean succeeded) {
        TextView mTextView = ((Activity) context).findViewById(R.id.textfingerprint);
        ImageView mImageView = ((Activity) context).findViewById(R.id.fingerprintImage);
        mTextView.setText(message);
        if (!succeeded) {
            mTextView.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else {
            mTextView.setTextColor(ContextCompat.getColor(context, R.color.green));
            mImageView.setImageResource(R.drawable.ic_paymentsuccess);
            Intent i = new Intent(context, Setng_ChangemPinActivity.class);
            i.putExtra("Activity", "MpinReset");
            context.startActivity(i);
        }
    }

    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        CancellationSignal cancellationSignal = new CancellationSignal();
        // Flags are 0 and no Handler is given, so the platform delivers the results to this
        // object's callback methods.
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        String message = String.format(context.getString(R.string.there_is_an_authentication_error));
        // The platform's error text is appended directly after the localized prefix, with no
        // separator added here.
        this.update(message + errString, false);
    }

    @Override
    public void onAuthenticationFailed() {
        String message = String.format(context.getString(R.string.authentication_failed));
        this.update(message, false);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Concatenating with "" turns the CharSequence into a String, and a null hint becomes the
        // text "null".
        this.update("" + helpString, false);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        String message = String.format(context.getString(R.string.you_can_now_reset_your_mpin));
        this.update(message, true);
    }
}
