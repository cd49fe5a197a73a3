/*
 * Checks runtime permission grants through ContextCompat, either for a list of permissions using
 * the application context or for one permission using a context the caller supplies.
 */
package com.dev.lei.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionsChecker {
    private final Context appContext;

    public PermissionsChecker(Context context) {
        appContext = context.getApplicationContext();
    }

    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(appContext, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    public boolean lacksAnyPermission(String... permissions) {
        // Null counts as lacking, while an empty list counts as holding everything; the loop stops
        // at the first denied permission.
        if (permissions == null) return true;
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否已拥有权限
     */
    public static boolean hasPermission(String permission, Context context) {
        int result = ContextCompat.checkSelfPermission(context, permission);
        // Any result other than PERMISSION_DENIED counts as held.
        return result != PackageManager.PERMISSION_DENIED;
    }
}
