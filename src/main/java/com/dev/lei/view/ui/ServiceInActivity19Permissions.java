/*
 * Defers ServiceInActivity19's picture picking until write storage, read storage and camera are
 * all granted. When any is missing, checkAndRequestStorageAndCamera saves the type argument in a
 * static PendingGrant and asks under code 11. handlePermissionResult then replays the saved call
 * on a full grant and clears the pending request on any outcome. The pending request holds the
 * activity only weakly.
 */
package com.dev.lei.view.ui;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class ServiceInActivity19Permissions {
    private ServiceInActivity19Permissions() {
    }

    private static final int REQUEST_STORAGEANDCAMERA_PERMISSIONS = 11;

    private static final String[] PERMISSION_STORAGEANDCAMERA_PERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    static void handlePermissionResult(@NonNull ServiceInActivity19 target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGEANDCAMERA_PERMISSIONS:
                // All three results must be granted; a partial grant counts as a refusal, and
                // refusals have no callback at all.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingRequest != null) {
                        pendingRequest.grant();
                    }
                }
                // Cleared whether granted or not, so a later result cannot replay an old type.
                pendingRequest = null;
                break;
            default:
                break;
        }
    }

    /**
     * Static, so one pending call is shared by all instances; a second request made before the
     * first result arrives overwrites the earlier type.
     */
    private static GrantableRequest pendingRequest;

    static void checkAndRequestStorageAndCamera(@NonNull ServiceInActivity19 target, int type) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STORAGEANDCAMERA_PERMISSIONS)) {
            // You can use the API that requires the permission.
            target.pickPictureWithPermission(type);
        } else {
            // Remember the call so it can be completed once the permission is granted.
            pendingRequest = new PendingGrant(target, type);
            ActivityCompat.requestPermissions(target, PERMISSION_STORAGEANDCAMERA_PERMISSIONS, REQUEST_STORAGEANDCAMERA_PERMISSIONS);
        }
    }

    private static final class PendingGrant implements GrantableRequest {

        /**
         * Weak so that a destroyed activity can still be collected; grant and proceed then return
         * without acting.
         */
        private final WeakReference<ServiceInActivity19> weakTarget;

        private final int argType;

        private PendingGrant(@NonNull ServiceInActivity19 target, int type) {
            weakTarget = new WeakReference<>(target);
            argType = type;
        }

        @Override
        public void grant() {
            ServiceInActivity19 target = weakTarget.get();
            if (target == null) return;

            target.pickPictureWithPermission(argType);
        }

        @Override
        public void proceed() {
            ServiceInActivity19 target = weakTarget.get();
            if (target == null) return;

            ActivityCompat.requestPermissions(target, PERMISSION_STORAGEANDCAMERA_PERMISSIONS, REQUEST_STORAGEANDCAMERA_PERMISSIONS);
        }

        @Override
        public void cancel() {
        }

    }
}
