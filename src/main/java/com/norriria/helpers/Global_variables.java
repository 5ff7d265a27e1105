package com.norriria.helpers;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/** The application: it owns the locale helper that every screen applies the saved language with. */
public class Global_variables extends Application {
    public static LocaleHelper mLocaleHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        mLocaleHelper = new LocaleHelper(this);
        mLocaleHelper.setLocale(this);
    }

    /** Reads and changes the app's language, kept by SharedPreferenceManager. */
    public static class LocaleHelper {
        private final Context appContext;

        public LocaleHelper(Context context) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /** The saved language, "en" while none has been chosen. */
        public String getLanguage() {
            String language = SharedPreferenceManager.getInstance(appContext).getLanguage();
            return language.equals("empty") ? "en" : language;
        }

        /** Saves the language and applies it to the given context and the application. */
        public Context setNewLocale(Context context, String language) {
            SharedPreferenceManager.getInstance(appContext).setLanguage(language);
            return updateResources(context, language);
        }

        /** Applies the saved language to the given context. */
        public Context setLocale(Context context) {
            return updateResources(context, getLanguage());
        }

        @SuppressWarnings("deprecation")
        static Context updateResources(Context context, String language) {
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            Resources res = context.getResources();
            Configuration config = new Configuration(res.getConfiguration());
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
            return context;
        }
    }
}
