// Stand-in for Google Identity's sign-in client: no phone-number hint is available on this host,
// so the hint Task fails and reading a number from a result throws ApiException.
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SignInClient {
    private static final Status NO_HINT = new Status(16, "No phone number hint on this device");

    public Task<PendingIntent> getPhoneNumberHintIntent(GetPhoneNumberHintIntentRequest request) {
        return Tasks.forException(new ApiException(NO_HINT));
    }

    public String getPhoneNumberFromIntent(Intent data) throws ApiException {
        throw new ApiException(NO_HINT);
    }
}
