package com.norriria.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the chosen language. getLanguage() gives "empty" while none has been chosen;
 * setLanguage() stores the language and applies it to the app's resources.
 */
public class SharedPreferenceManager {
    private static final String PREF_FILE = "app_settings";
    private static final String KEY_LANGUAGE = "language";
    private final Context context;
    private final SharedPreferences prefs;

    private SharedPreferenceManager(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    /** A manager bound to the given context's application (nothing is kept between apps). */
    public static SharedPreferenceManager getInstance(Context context) {
        return new SharedPreferenceManager(context);
    }

    public String getLanguage() {
        return prefs.getString(KEY_LANGUAGE, "empty");
    }

    public void setLanguage(String language) {
        if (language == null || language.isEmpty() || language.equals("empty")) {
            return;
        }
        prefs.edit().putString(KEY_LANGUAGE, language).apply();
        Global_variables.LocaleHelper.updateResources(context, language);
    }
}
