/*
 * Handles two separate runtime permissions for LauncherActivity: Bluetooth scanning under code 6
 * and Bluetooth connecting under code 7, each with its own check-or-request entry point. Each
 * result ends in exactly one of three callbacks: granted, denied while a rationale is still
 * allowed, or never ask again. The two permissions are requested independently of each other, so
 * the activity decides the order in which it asks for them.
 */
package com.dev.lei.view.ui;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class LauncherActivityPermissions {
    private LauncherActivityPermissions() {
    }

    private static final int REQUEST_BLE_SCAN = 6;
    private static final int REQUEST_BLE_CONNECT = 7;

    private static final String[] PERMISSION_BLE_SCAN = new String[]{"android.permission.BLUETOOTH_SCAN"};
    private static final String[] PERMISSION_BLE_CONNECT = new String[]{"android.permission.BLUETOOTH_CONNECT"};

    /**
     * Switching on the request code sends each permission's answer only to its own callbacks. The
     * rationale is checked against the matching permission array, not the other one.
     */
    static void handlePermissionResult(@NonNull LauncherActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_BLE_SCAN:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onBluetoothScanGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_BLE_SCAN)) {
                    target.onBluetoothScanNeverAskAgain();
                } else {
                    target.onBluetoothScanDenied();
                }
                break;
            case REQUEST_BLE_CONNECT:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onBluetoothConnectGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_BLE_CONNECT)) {
                    target.onBluetoothConnectNeverAskAgain();
                } else {
                    target.onBluetoothConnectDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A permission that is already held skips the dialog and goes straight to the granted
     * callback, the same one the result path uses.
     */
    static void checkAndRequestBluetoothScan(@NonNull LauncherActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_BLE_SCAN)) {
            target.onBluetoothScanGranted();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_BLE_SCAN, REQUEST_BLE_SCAN);
        }
    }

    static void checkAndRequestBluetoothConnect(@NonNull LauncherActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_BLE_CONNECT)) {
            target.onBluetoothConnectGranted();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_BLE_CONNECT, REQUEST_BLE_CONNECT);
        }
    }
}
