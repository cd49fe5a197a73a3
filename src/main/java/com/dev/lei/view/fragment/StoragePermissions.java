/*
 * Makes sure the fragment holds the storage and camera permissions before pickImage runs,
 * requesting them under code 5 when they are not yet held. handleStoragePermissionResult finishes
 * the flow after the request.
 */
package com.dev.lei.view.fragment;

import androidx.annotation.NonNull;

import permissions.dispatcher.PermissionUtils;

final class StoragePermissions {
    /**
     * All three must be granted; if any one is missing, the whole set is requested again.
     */
    private static final String[] PERMISSIONS = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.CAMERA"
    };
    private static final int REQUEST_CODE = 5;

    private StoragePermissions() {
    }

    static void checkStoragePermission(@NonNull HtmlFragment2 fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.requireActivity(), PERMISSIONS)) {
            fragment.pickImage();
            return;
        }
        fragment.requestPermissions(PERMISSIONS, REQUEST_CODE);
    }

    static void handleStoragePermissionResult(@NonNull HtmlFragment2 fragment, int requestCode, int[] grantResults) {
        // pickImage runs only when every result is granted. A denial, or another request code,
        // does nothing and shows no message.
        if (requestCode == REQUEST_CODE && PermissionUtils.verifyPermissions(grantResults)) {
            fragment.pickImage();
        }
    }
}
