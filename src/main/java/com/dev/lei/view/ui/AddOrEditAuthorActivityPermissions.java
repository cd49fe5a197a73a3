/*
 * Gates contact picking in AddOrEditAuthorActivity on the read-contacts permission.
 * checkAndRequestContacts either picks a contact right away or asks the system with code 1. The
 * activity must pass the answer to handlePermissionResult, which picks a contact on grant.
 */
package com.dev.lei.view.ui;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class AddOrEditAuthorActivityPermissions {
    private AddOrEditAuthorActivityPermissions() {
    }

    private static final int REQUEST_READCONTACTS = 1;

    private static final String[] PERMISSION_READCONTACTS = new String[]{"android.permission.READ_CONTACTS"};

    static void handlePermissionResult(@NonNull AddOrEditAuthorActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READCONTACTS:
                // verifyPermissions needs every entry to be granted. On refusal the callback fires
                // only when shouldShowRequestPermissionRationale is false, as after "don't ask
                // again", so an ordinary refusal is silently dropped.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.pickContact();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_READCONTACTS)) {
                    target.onContactsPermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    static void checkAndRequestContacts(@NonNull AddOrEditAuthorActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_READCONTACTS)) {
            // You can use the API that requires the permission.
            target.pickContact();
        } else {
            // You can directly ask for the permission.
            ActivityCompat.requestPermissions(target, PERMISSION_READCONTACTS, REQUEST_READCONTACTS);
        }
    }
}
