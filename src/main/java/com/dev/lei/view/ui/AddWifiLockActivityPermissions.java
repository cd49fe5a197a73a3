/*
 * Guards AddWifiLockActivity's GPS check and locating behind the fine-location permission.
 * checkGpsAndLocate runs at once when the permission is already held, and otherwise after a
 * granted request with code 2.
 */
package com.dev.lei.view.ui;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class AddWifiLockActivityPermissions {
    private AddWifiLockActivityPermissions() {
    }

    /**
     * Must match the code the result arrives with; any other code falls to the default branch and
     * is ignored.
     */
    private static final int REQUEST_LOCATION = 2;

    private static final String[] PERMISSION_LOCATION = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

    /**
     * Codes other than 2 are ignored. A refusal after which the system would no longer show a
     * rationale goes to onLocationNeverAskAgain; any other refusal leaves the activity without a
     * callback.
     */
    static void handlePermissionResult(@NonNull AddWifiLockActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkGpsAndLocate();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATION)) {
                    target.onLocationNeverAskAgain();
                }
                break;
            default:
                break;
        }
    }

    static void checkAndRequestLocation(@NonNull AddWifiLockActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOCATION)) {
            // You can use the API that requires the permission.
            target.checkGpsAndLocate();
        } else {
            // You can directly ask for the permission.
            ActivityCompat.requestPermissions(target, PERMISSION_LOCATION, REQUEST_LOCATION);
        }
    }
}
