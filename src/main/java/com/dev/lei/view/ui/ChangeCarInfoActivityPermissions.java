/*
 * Lets ChangeCarInfoActivity start its scan only with the camera permission.
 * startScanWithPermission is called directly when the permission is held; otherwise it is
 * requested under code 4 and finished in handlePermissionResult.
 */
package com.dev.lei.view.ui;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ChangeCarInfoActivityPermissions {
    private ChangeCarInfoActivityPermissions() {
    }

    /**
     * Code 4 ties the dialog opened below to the matching case in handlePermissionResult.
     */
    private static final int REQUEST_CAMERA = 4;

    private static final String[] PERMISSION_CAMERA = new String[]{"android.permission.CAMERA"};

    static void handlePermissionResult(@NonNull ChangeCarInfoActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                // A grant requires every result to be granted. A refusal calls
                // onCameraPermissionDenied only once the system stops offering a rationale, so a
                // first plain refusal passes with no feedback.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startScanWithPermission();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAMERA)) {
                    target.onCameraPermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    static void checkAndRequestCamera(@NonNull ChangeCarInfoActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAMERA)) {
            // You can use the API that requires the permission.
            target.startScanWithPermission();
        } else {
            // You can directly ask for the permission.
            ActivityCompat.requestPermissions(target, PERMISSION_CAMERA, REQUEST_CAMERA);
        }
    }
}
