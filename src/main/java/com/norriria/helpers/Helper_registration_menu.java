package com.norriria.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.kanjikodescb.mybank.R;

/** The title bar of the registration and settings screens; its title is the tv_titles view. */
public class Helper_registration_menu extends LinearLayout {

    public Helper_registration_menu(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_menu_for_reg_new, this, true);
    }
}
