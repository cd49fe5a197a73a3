/*
 * Checks fine-location permission for a LocatorFragment and calls showLocationWithPermission once
 * it is held. The request is made under code 8, and handlePermissionResult finishes the flow when
 * the result comes back. No pending state is kept, so the fragment call is the same whether the
 * grant is immediate or comes later.
 */
package com.dev.lei.view.fragment;

import androidx.annotation.NonNull;

import permissions.dispatcher.PermissionUtils;

final class LocatorPermissionHelper {
    private static final String[] PERMISSIONS = { "android.permission.ACCESS_FINE_LOCATION" };
    private static final int REQUEST_CODE = 8;

    private LocatorPermissionHelper() {
    }

    /**
     * Results for other request codes are ignored. A denial calls onLocationPermissionDenied only
     * when the system would not show a rationale; otherwise it stays silent.
     */
    static void handlePermissionResult(@NonNull LocatorFragment fragment, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            fragment.showLocationWithPermission();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, PERMISSIONS)) {
            fragment.onLocationPermissionDenied();
        }
    }

    static void checkLocationPermission(@NonNull LocatorFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.requireActivity(), PERMISSIONS)) {
            fragment.showLocationWithPermission();
            return;
        }
        // Has to be requested through the fragment so that the result is delivered to it and then
        // passed to handlePermissionResult.
        fragment.requestPermissions(PERMISSIONS, REQUEST_CODE);
    }
}
