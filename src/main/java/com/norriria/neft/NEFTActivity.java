/*
 * Shows a two-tab screen in which a TabLayout is linked to a ViewPager whose pages come from
 * TabsPagerAdapter2, titled with the beneficiaries and add-beneficiary strings. onCreate reads the
 * "isIMPS" flag and "mode" extra from the launching intent and hands them, with the titles, to the
 * adapter. Touch dispatch checks HelperFunctions.LogOut before passing events on, and ActionBar
 * tab selection moves the pager to the matching page.
 */
package com.norriria.neft;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.kanjikodescb.mybank.R;
import com.norriria.adapters.TabsPagerAdapter2;
import com.norriria.helpers.BaseActivity;
import com.norriria.helpers.HelperFunctions;

import java.util.ArrayList;
import java.util.List;

public class NEFTActivity extends BaseActivity implements ActionBar.TabListener
{
    Context context;
    ViewPager pager;
    TabsPagerAdapter2 frAdapter;
    ActionBar actionBar;
    Boolean IsIMPS;
    String mode="";
    HelperFunctions helperFn;

    private List<String> titleList;
    private TabLayout tabLayout;

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {

        Log.d("NEFT5", "in NEFT5");
        // Swallow touch events once the session has been logged out
        if(helperFn.LogOut()==1)
        {
            // Returning false without calling super means no view in the window receives the
            // event.
            return false;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neft);
        tabLayout = findViewById(R.id.neftTabLayout);
        titleList = new ArrayList<String>();
        // Defaults to false when the launching intent carries no "isIMPS" extra.
        IsIMPS = getIntent().getBooleanExtra("isIMPS",false);
        Log.e("NEFT","in NEFT"+IsIMPS);
        // This must be set before any touch arrives, since dispatchTouchEvent dereferences
        // helperFn.
        helperFn = new HelperFunctions(this);
        String modeExtra = getIntent().getStringExtra("mode");
        pager = findViewById(R.id.pager2);

            Log.d("NEFT2", "in NEFT2");

        titleList.add(getString(R.string.beneficiaries));
        titleList.add(getString(R.string.add_beneficiary));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setupWithViewPager(pager);
        
        // The titles array keeps list order, so index 0 is beneficiaries and index 1 is add
        // beneficiary.
        frAdapter = new TabsPagerAdapter2(NEFTActivity.this,getSupportFragmentManager(),IsIMPS,modeExtra, titleList.toArray(new String[titleList.size()]));
        pager.setAdapter(frAdapter);

        helperFn = new HelperFunctions(NEFTActivity.this);


    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        Log.d("NEFT4", "in NEFT4");
        // The tab position is used directly as the pager index, so tab 1 shows the second page.
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

}
