/*
 * Makes UserInfoActivity's avatar picking wait for write storage, read storage and camera.
 * pickAvatar is called directly when all three are held, and otherwise after a code 14 request is
 * fully granted.
 */
package com.dev.lei.view.ui;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class UserInfoActivityPermissions {
    private UserInfoActivityPermissions() {
    }

    /**
     * Must be the code the result is routed with; other codes are ignored.
     */
    private static final int REQUEST_STORAGEANDCAMERA_PERMISSIONS = 14;

    private static final String[] PERMISSION_STORAGEANDCAMERA_PERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    static void handlePermissionResult(@NonNull UserInfoActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGEANDCAMERA_PERMISSIONS:
                // A single refused entry among the three is enough to skip pickAvatar. There is no
                // denial callback here, so a refusal gets no response from this helper.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.pickAvatar();
                }
                break;
            default:
                break;
        }
    }

    static void checkAndRequestStorageAndCamera(@NonNull UserInfoActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STORAGEANDCAMERA_PERMISSIONS)) {
            // You can use the API that requires the permission.
            target.pickAvatar();
        } else {
            // You can directly ask for the permission.
            ActivityCompat.requestPermissions(target, PERMISSION_STORAGEANDCAMERA_PERMISSIONS, REQUEST_STORAGEANDCAMERA_PERMISSIONS);
        }
    }
}
