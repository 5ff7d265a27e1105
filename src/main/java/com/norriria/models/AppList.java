/*
 * All three values are final and fixed by the constructor; the label and icon have getters, while
 * the package name has none here.
 */
package com.norriria.models;

import android.graphics.drawable.Drawable;

/** An installed app: its label, icon and package name. */
public class AppList {
    private final String name;
    private final Drawable icon;
    private final String packageName;

    public AppList(String name, Drawable icon, String packageName) {
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }
}
