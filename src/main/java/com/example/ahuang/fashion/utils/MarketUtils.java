/*
 * Finds store apps on the device, describes the installed ones and opens this app's page in a
 * chosen store. A typical sequence is getMarketPackageNames, then getInstalledAppInfos to build a
 * list the user picks from, then openMarketDetail with the chosen package.
 */
package com.example.ahuang.fashion.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.example.ahuang.fashion.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The app stores on the device, for "rate us" and the update dialog: which are installed, and
 * opening this app's page in the one the user picks.
 */
public class MarketUtils {

    /** Packages of the installed apps that open market://details links. */
    public static ArrayList<String> getMarketPackageNames(Context context) {
        ArrayList<String> packageNames = new ArrayList<>();
        // Intent filters match on scheme and host, not the query, so an empty id is enough to find
        // the store apps.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="));
        // Flag 0 does not limit the results to activities that declare CATEGORY_DEFAULT.
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : infos) {
            // A store with several matching activities adds its package once for each of them, so
            // the list can contain duplicates.
            packageNames.add(info.activityInfo.packageName);
        }
        return packageNames;
    }

    /**
     * Name, package and icon of each package in packageNames that is installed, in the order
     * given; packages that are not installed are left out.
     */
    public static ArrayList<AppInfo> getInstalledAppInfos(Context context, ArrayList<String> packageNames) {
        PackageManager manager = context.getPackageManager();
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (String packageName : packageNames) {
            try {
                // Throws NameNotFoundException for a package that is not installed, and the catch
                // below then skips it.
                ApplicationInfo info = manager.getApplicationInfo(packageName, 0);
                AppInfo app = new AppInfo();
                app.setName(manager.getApplicationLabel(info).toString());
                app.setPackageName(packageName);
                app.setIcon(manager.getApplicationIcon(info));
                apps.add(app);
            } catch (PackageManager.NameNotFoundException e) {
                // Not installed.
            }
        }
        return apps;
    }

    /** Opens the store page of appPackageName in the store app marketPackageName. */
    public static void openMarketDetail(Context context, String appPackageName, String marketPackageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        // Limits the intent to that one store, so no chooser appears. If the store has no matching
        // activity, startActivity throws ActivityNotFoundException.
        intent.setPackage(marketPackageName);
        // Needed so that a context which is not an Activity, such as the application, can start
        // the store.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
