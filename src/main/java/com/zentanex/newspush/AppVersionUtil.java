/*
 * Gets the versionName of the running app's own package from the package manager. If the lookup
 * fails, NameNotFoundException goes back to the caller.
 */
package com.zentanex.newspush;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppVersionUtil {
    /**
     * The app's versionName from its manifest, as the package manager reports it.
     */
    static String getVersion(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
