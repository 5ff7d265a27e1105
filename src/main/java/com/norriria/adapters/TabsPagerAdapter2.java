/*
 * Builds the fund-transfer page for a position, with a fresh Bundle each time. It takes the page
 * count and titles from the titles array. Only the visible page is resumed; the others stay at
 * most started.
 */
package com.norriria.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norriria.neft.NEFTAddBenefFragment;
import com.norriria.neft.NEFTBenefFragment;

/**
 * The fund-transfer pages of NEFTActivity: position 0 lists the beneficiaries, position 1 adds
 * one. Each page gets isIMPS and mode as its arguments.
 */
public class TabsPagerAdapter2 extends FragmentPagerAdapter {

    private final boolean isIMPS;
    private final String mode;
    private final String[] titles;

    public TabsPagerAdapter2(Context context, FragmentManager fm, Boolean isIMPS, String mode, String[] titles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.isIMPS = isIMPS;
        this.mode = mode;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gets the add-beneficiary page, so a titles array longer than
        // two repeats it.
        Fragment page = position == 0 ? new NEFTBenefFragment() : new NEFTAddBenefFragment();
        Bundle args = new Bundle();
        args.putBoolean("isIMPS", isIMPS);
        args.putString("mode", mode);
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        // The count follows the titles given, so they must match the pages wanted.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
