/*
 * Requires the camera permission before QuickBindActivity starts its scanner. startScanner runs
 * immediately if the permission is held, or after the user grants the code 9 request.
 */
package com.dev.lei.view.ui;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class QuickBindActivityPermissions {
    private QuickBindActivityPermissions() {
    }

    private static final int REQUEST_CAMERA = 9;

    private static final String[] PERMISSION_CAMERA = new String[]{"android.permission.CAMERA"};

    static void handlePermissionResult(@NonNull QuickBindActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                // The scanner starts only if all results are granted. onCameraPermissionDenied is
                // reached only when the rationale check is false, typically after the user picked
                // never ask again, so other refusals produce nothing.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startScanner();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAMERA)) {
                    target.onCameraPermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Entry point for scanning; going through it instead of calling startScanner directly keeps
     * the permission check in front of the scan.
     */
    static void checkAndRequestCamera(@NonNull QuickBindActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAMERA)) {
            // You can use the API that requires the permission.
            target.startScanner();
        } else {
            // You can directly ask for the permission.
            ActivityCompat.requestPermissions(target, PERMISSION_CAMERA, REQUEST_CAMERA);
        }
    }
}
