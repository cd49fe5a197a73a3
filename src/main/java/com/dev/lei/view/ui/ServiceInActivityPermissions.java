/*
 * Runs ServiceInActivity's image selection only once write storage, read storage and camera are
 * all held. When any of them is missing, all three are requested together under code 10.
 */
package com.dev.lei.view.ui;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ServiceInActivityPermissions {
    private ServiceInActivityPermissions() {
    }

    private static final int REQUEST_STORAGEANDCAMERA_PERMISSIONS = 10;

    /**
     * All three go into one dialog request; the result array has one entry per name, in this
     * order.
     */
    private static final String[] PERMISSION_STORAGEANDCAMERA_PERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    static void handlePermissionResult(@NonNull ServiceInActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGEANDCAMERA_PERMISSIONS:
                // Images are selected only when every entry is granted. Any refusal, partial or
                // permanent, ends here silently with no denied callback, unlike the camera helpers
                // that report never ask again.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.selectImagesWithPermission();
                }
                break;
            default:
                break;
        }
    }

    static void checkAndRequestStorageAndCamera(@NonNull ServiceInActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STORAGEANDCAMERA_PERMISSIONS)) {
            // You can use the API that requires the permission.
            target.selectImagesWithPermission();
        } else {
            // You can directly ask for the permission.
            ActivityCompat.requestPermissions(target, PERMISSION_STORAGEANDCAMERA_PERMISSIONS, REQUEST_STORAGEANDCAMERA_PERMISSIONS);
        }
    }
}
