/*
 * Sets a title from the request type in the intent, then reads the profile stored in the local
 * database and writes its fields into one text view.
 */
package com.norriria.accountopening;

import android.os.Bundle;
import android.widget.TextView;

import com.kanjikodescb.mybank.R;
import com.norriria.DB.DatabaseHelper;
import com.norriria.helpers.BaseActivity;

import java.util.HashMap;

/**
 * The new customer's profile for a deposit (AccType 1), loan (3) or NRI (4) request, as
 * Reg_HomePageNewCustomerActivity fetched it from /accounts/save-profile/ into the local database.
 */
public class Ac_profileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ac_profile);
        // With no extra the value is 0; every value other than 1 or 3, 0 and 4 among them, gets
        // the NRI title.
        int accType = getIntent().getIntExtra("AccType", 0);
        ((TextView) findViewById(R.id.profile_title)).setText(
                accType == 1 ? "Deposit account request" : accType == 3 ? "Loan request" : "NRI account request");
        HashMap<String, String> profile = new DatabaseHelper(this).getProfile();
        // With no stored profile the details view keeps its layout text; a key missing from the
        // map prints as "null" in the concatenation.
        if (profile == null)
            return;
        ((TextView) findViewById(R.id.profile_details)).setText(
                "Name: " + profile.get("FirstName") + " " + profile.get("LastName")
                        + "\nDate of birth: " + profile.get("DOB")
                        + "\nGender: " + profile.get("Gender")
                        + "\nProfession: " + profile.get("Profession")
                        + "\nMonthly income: " + profile.get("MonthlyIncome")
                        + "\nCity: " + profile.get("City")
                        + "\nPostal code: " + profile.get("PostalCode"));
    }
}
