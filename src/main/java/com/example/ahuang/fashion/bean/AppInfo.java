/*
 * Holds an app's icon, name and package name, filled through setters.
 */
package com.example.ahuang.fashion.bean;

import android.graphics.drawable.Drawable;

public class AppInfo {

    private Drawable icon;
    private String name;
    /**
     * Public as well as having a getter and setter, so it can also be written directly.
     */
    public String packageName;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
