/*
 * Binds a two-page ViewPager to a TabLayout, so each tab's title comes from the adapter's
 * getPageTitle. Page 0 holds the account-opening requests and page 1 the cheque-book requests.
 */
package com.norriria.accountopening;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.kanjikodescb.mybank.R;
import com.norriria.helpers.BaseActivity;

/**
 * My requests: the customer's account-opening requests and cheque-book requests, one tab each.
 */
public class Ac_OpenMyRequestsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ac__open_my_requests);
        ViewPager pager = findViewById(R.id.viewPager);
        // With this behaviour only the page on screen is resumed; the other fragment is held at
        // started, so its onResume runs only when the user swipes to it.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Called only when the fragment manager has no fragment for the page yet; any
                // position other than 0 gives the cheque-book page.
                return position == 0 ? new AccountOpeningRequestFragment() : new ChequeBookRequestFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The titles must follow the same order as getItem, or the tabs will name the
                // wrong pages.
                return getString(position == 0 ? R.string.tab_account_opening : R.string.tab_cheque_book_issue);
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(pager);
    }
}
