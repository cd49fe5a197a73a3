/*
 * Guards two actions of TerminalOperateActivity: enabling BLE auto-connect behind fine location
 * (code 12) and scanning behind the camera (code 13). The location path needs the switch and type
 * arguments later, so when the permission is missing it stores them in a static PendingGrant
 * before asking. handlePermissionResult replays that call on grant and then clears it. The camera
 * path takes no arguments and simply calls startScanWithPermission on grant. For both paths, a
 * refusal after which the system offers no rationale is reported to the activity as a denial.
 */
package com.dev.lei.view.ui;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.kyleduo.switchbutton.SwitchButton;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class TerminalOperateActivityPermissions {
    private TerminalOperateActivityPermissions() {
    }

    private static final int REQUEST_LOCATION = 12;

    private static final String[] PERMISSION_LOCATION = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

    private static final int REQUEST_CAMERA = 13;

    private static final String[] PERMISSION_CAMERA = new String[]{"android.permission.CAMERA"};

    static void handlePermissionResult(@NonNull TerminalOperateActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // Replays enableBleAutoConnect with the saved switch and type. The field is
                    // null when no request was stored, for example when a previous location result
                    // has already cleared it.
                    if (pendingRequest != null) {
                        pendingRequest.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATION)) {
                    target.onLocationPermissionDenied();
                }
                // Cleared on every location result, granted or denied, so the next request starts
                // fresh.
                pendingRequest = null;
                break;
            case REQUEST_CAMERA:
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

    /**
     * Static and holding a single request, shared across activity instances; calling
     * checkAndRequestLocation twice before a result arrives keeps only the second set of
     * arguments.
     */
    private static GrantableRequest pendingRequest;

    static void checkAndRequestLocation(@NonNull TerminalOperateActivity target, SwitchButton swHeightFilter, int type) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOCATION)) {
            // You can use the API that requires the permission.
            target.enableBleAutoConnect(swHeightFilter, type);
        } else {
            // Remember the call so it can be completed once the permission is granted.
            pendingRequest = new PendingGrant(target, swHeightFilter, type);
            ActivityCompat.requestPermissions(target, PERMISSION_LOCATION, REQUEST_LOCATION);
        }
    }

    static void checkAndRequestCamera(@NonNull TerminalOperateActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAMERA)) {
            // You can use the API that requires the permission.
            target.startScanWithPermission();
        } else {
            // You can directly ask for the permission.
            ActivityCompat.requestPermissions(target, PERMISSION_CAMERA, REQUEST_CAMERA);
        }
    }

    private static final class PendingGrant implements GrantableRequest {

        private final WeakReference<TerminalOperateActivity> weakTarget;

        /**
         * Held strongly, unlike the activity, so the switch view stays reachable until the request
         * is cleared.
         */
        private final SwitchButton argSwHeightFilter;

        private final int argType;

        private PendingGrant(@NonNull TerminalOperateActivity target, SwitchButton swHeightFilter, int type) {
            weakTarget = new WeakReference<>(target);
            argSwHeightFilter = swHeightFilter;
            argType = type;
        }

        @Override
        public void grant() {
            TerminalOperateActivity target = weakTarget.get();
            if (target == null) return;

            target.enableBleAutoConnect(argSwHeightFilter, argType);
        }

        @Override
        public void proceed() {
            // Re-issues the location request for the stored target, returning silently if the
            // target is gone.
            TerminalOperateActivity target = weakTarget.get();
            if (target == null) return;

            ActivityCompat.requestPermissions(target, PERMISSION_LOCATION, REQUEST_LOCATION);
        }

        @Override
        public void cancel() {
        }

    }
}
