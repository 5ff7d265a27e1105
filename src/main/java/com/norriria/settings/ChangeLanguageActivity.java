/*
 * Lets the user pick one of up to four app languages with radio buttons and, after a confirmation
 * dialog, applies it and restarts the app at a home screen. onCreate binds the views, hides
 * options whose string resource is "0", checks the radio button that matches the current locale,
 * and reads whether the user is a customer. radioButtonClicked stores the clicked button's
 * language code in lang. The change button opens showConfirm, whose OK handler passes lang to the
 * locale helper, recreates this screen, and starts HomePageGridActivity or
 * Reg_HomePageNewCustomerActivity in a cleared task, chosen by isCustomer.
 */
package com.norriria.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.kanjikodescb.mybank.R;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.Global_variables;
import com.norriria.helpers.Helper_registration_menu;
import com.norriria.helpers.SecuredSharedPreference;
import com.norriria.helpers.SharedPreferenceManager;
import com.norriria.registration.Reg_HomePageNewCustomerActivity;
import com.talreria.mybank.HomePageGridActivity;

public class ChangeLanguageActivity extends BaseActivity implements View.OnClickListener {

    Global_variables mApp;
    RadioButton radio_english, radio_hindi, radio_malayalam, radio_marathi;
    RadioGroup rgLanguageGroup;
    /**
     * Holds the language code that the OK handler applies. It starts empty, is set from the
     * current locale by setSelectedLanguage, and is replaced by radioButtonClicked.
     */
    String lang = "";
    /**
     * Read once in onCreate from the secured "IsCustomer" preference, with false as the default.
     * It decides which home screen the app restarts at.
     */
    boolean isCustomer;
    private Button change, cancel;
    private Helper_registration_menu aboutMenu;
    private AppCompatTextView tvTitle;
    private SharedPreferenceManager sharedPreferenceManager;

    /**
     * Hides the language options that are disabled ("0") in the string resources
     */
    private void validation() {
        // Each flag is trimmed before it is compared, so a resource value of " 0 " also hides its
        // option. Any other value, including an empty one, leaves the button visible.
        String english = getString(R.string.english_language).trim();
        String hindi = getString(R.string.hindi_language).trim();
        String malayalam = getString(R.string.malayalam_language).trim();
        String marathi = getString(R.string.marathi_language).trim();

        if (TextUtils.equals(english, "0")) {
            radio_english.setVisibility(View.GONE);
        }
        if (TextUtils.equals(hindi, "0")) {
            radio_hindi.setVisibility(View.GONE);
        }
        if (TextUtils.equals(malayalam, "0")) {
            radio_malayalam.setVisibility(View.GONE);
        }
        if (TextUtils.equals(marathi, "0")) {
            radio_marathi.setVisibility(View.GONE);
        }
    }

    /**
     * Leaving this screen works only through the cancel button, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
       //Prevent Back press
    }

    @Override
    public void onClick(View view) {
        // Change only opens the confirmation dialog, and nothing is applied until its OK button is
        // pressed. Cancel finishes without touching the locale.
        switch (view.getId()) {
            case R.id.btnchange:
                showConfirm();
                break;
            case R.id.btnCancel:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);

        sharedPreferenceManager = SharedPreferenceManager.getInstance(getApplicationContext());

        change = findViewById(R.id.btnchange);
        cancel = findViewById(R.id.btnCancel);
        change.setOnClickListener(this);
        cancel.setOnClickListener(this);
        radio_english = findViewById(R.id.radio_english);
        radio_hindi = findViewById(R.id.radio_hindi);
        radio_malayalam = findViewById(R.id.radio_malayalam);
        radio_marathi = findViewById(R.id.radio_marathi);
        rgLanguageGroup = findViewById(R.id.radiogrp1);

        aboutMenu = findViewById(R.id.abouthome_menu);
        tvTitle = aboutMenu.findViewById(R.id.tv_titles);
        tvTitle.setText("Choose Language");

        // Both calls need the radio buttons found above. setSelectedLanguage also seeds lang, so
        // pressing change without touching a button applies the current language again.
        validation();
        setSelectedLanguage();
        SecuredSharedPreference sh = new SecuredSharedPreference(this, "IsCustomer", MODE_PRIVATE);
        isCustomer = sh.getSecuredBoolean("isCustomer", false);

    }

    /**
     * Maps the clicked radio button's view id to a language code stored in lang; for example,
     * radio_malayalam gives "ml". An id not listed here leaves lang unchanged.
     */
    public void radioButtonClicked(View v) {
        boolean checked = ((RadioButton) v).isChecked();
        switch (v.getId()) {
            case R.id.radio_english:
                if (checked)
                    lang = "en";
                break;
            case R.id.radio_hindi:
                lang = "hi";
                break;
            case R.id.radio_malayalam:
                lang = "ml";
                break;
            case R.id.radio_marathi:
                lang = "mr";
                break;
        }
    }

    void setSelectedLanguage() {
        String selectedLang = Global_variables.mLocaleHelper.getLanguage();
        // setChecked does not call radioButtonClicked, so the checked language is kept here too
        lang = selectedLang;
        // A code other than the four listed leaves every button unchecked, while lang still holds
        // that code.
        switch (selectedLang) {
            case "en":
                radio_english.setChecked(true);
                break;
            case "hi":
                radio_hindi.setChecked(true);
                break;
            case "ml":
                radio_malayalam.setChecked(true);
                break;
            case "mr":
                radio_marathi.setChecked(true);
                break;
        }
    }

    /**
     * Add a Dialog before change Language. This will notify user regarding this action and can proceed language change or not.
     */
    void showConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to change the language? This will refresh the App!");
        builder.setTitle("Change Language");
        // Because the dialog is not cancelable, it closes only through its OK or Cancel button.
        builder.setCancelable(false);
        builder.setPositiveButton("OK",
                (dialog, which) -> {
                    dialog.dismiss();
                    // setNewLocale receives whatever code lang holds at the moment OK is pressed.
                    Global_variables.mLocaleHelper.setNewLocale(ChangeLanguageActivity.this, lang);//Set New Locale
                    recreate();

                    Intent i;
                    if (isCustomer) {
                        i = new Intent(ChangeLanguageActivity.this, HomePageGridActivity.class);
                    } else {
                        i = new Intent(ChangeLanguageActivity.this, Reg_HomePageNewCustomerActivity.class);
                    }
                    // NEW_TASK together with CLEAR_TASK drops the existing back stack, so the
                    // chosen home screen becomes the root of the task and back does not return to
                    // screens opened in the old language.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);

                    // The slide transition applies to the start of the home screen just above.
                    overridePendingTransition(android.R.anim.slide_in_left,
                            android.R.anim.slide_out_right);

                });
        builder.setNegativeButton("Cancel",
                (dialog, which) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.show();
    }
}
