package com.norriria.helpers;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: applies the saved language and, unless a screen turns
 * shouldTrackInactivity off, logs the user out after a spell of inactivity
 * (HelperFunctions.LogOut, with the time kept by HelperFunctions.setActiveTime).
 */
public class BaseActivity extends AppCompatActivity {
    public boolean shouldTrackInactivity = true;
    private HelperFunctions inactivityHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        if (Global_variables.mLocaleHelper != null) {
            Global_variables.mLocaleHelper.setLocale(newBase);
        }
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inactivityHelper = new HelperFunctions(this);
        // The title from the manifest comes in the device's language: read it again in the saved one.
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), 0);
            int label = info.labelRes != 0 ? info.labelRes : info.applicationInfo.labelRes;
            if (label != 0)
                setTitle(label);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldTrackInactivity) {
            inactivityHelper.LogOut();
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (shouldTrackInactivity) {
            inactivityHelper.LogOut();
        }
    }
}
