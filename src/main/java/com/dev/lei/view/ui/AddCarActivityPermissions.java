/*
 * Checks and requests the camera permission for AddCarActivity and passes the system's answer back
 * to it. Scanning starts once the permission is held, either already or after the dialog. A
 * refusal after which the system will no longer show a rationale is reported as a denial.
 */
package com.dev.lei.view.ui;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class AddCarActivityPermissions {
    private AddCarActivityPermissions() {
    }

    private static final int REQUEST_CAMERA = 0;

    private static final String[] PERMISSION_CAMERA = new String[]{"android.permission.CAMERA"};

    /**
     * The activity's permission result must be passed here. Only code 0 is handled, and a plain
     * refusal that still allows a rationale does nothing.
     */
    static void handlePermissionResult(@NonNull AddCarActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startScan();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAMERA)) {
                    target.onCameraDenied();
                }
                break;
            default:
                break;
        }
    }

    static void checkAndRequestCamera(@NonNull AddCarActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAMERA)) {
            // You can use the API that requires the permission.
            target.startScan();
        } else {
            // You can directly ask for the permission.
            ActivityCompat.requestPermissions(target, PERMISSION_CAMERA, REQUEST_CAMERA);
        }
    }
}
