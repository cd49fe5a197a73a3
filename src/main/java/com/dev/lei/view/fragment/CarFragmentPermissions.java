/*
 * Gates a car action on fine-location permission and replays it once the permission is granted.
 * performWithLocation runs the action at once when the permission is already held. Otherwise it
 * stores a PendingActionRequest in the static pendingRequest slot and asks the fragment to request
 * the permission under code 3. onRequestPermissionsResult later consumes that slot: it grants the
 * stored request or reports the denial, then clears the slot. Only one request is held at a time,
 * so a second call before the result arrives replaces the first.
 */
package com.dev.lei.view.fragment;

import android.view.View;

import androidx.annotation.NonNull;

import com.dev.lei.mode.bean.Action51;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class CarFragmentPermissions {
    /**
     * The request code is shared by the initial request and by proceed(), so both routes come back
     * through onRequestPermissionsResult.
     */
    private static final int LOCATION_REQUEST_CODE = 3;
    private static final String[] LOCATION_PERMISSIONS = { "android.permission.ACCESS_FINE_LOCATION" };
    private static GrantableRequest pendingRequest;

    private CarFragmentPermissions() {
    }

    /**
     * Results with any other request code are ignored and leave the pending request in place. For
     * code 3, granted results replay the stored action. A denial calls onLocationPermissionDenied
     * only when no rationale would be shown. The slot is cleared on every code-3 result, so an
     * action is replayed at most once.
     */
    static void onRequestPermissionsResult(@NonNull BaseCarFragment fragment, int requestCode, int[] grantResults) {
        if (requestCode != LOCATION_REQUEST_CODE) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            if (pendingRequest != null) {
                pendingRequest.grant();
            }
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, LOCATION_PERMISSIONS)) {
            fragment.onLocationPermissionDenied();
        }
        pendingRequest = null;
    }

    static void performWithLocation(@NonNull BaseCarFragment fragment, Action51 action, String tag, View view) {
        if (PermissionUtils.hasSelfPermissions(fragment.requireActivity(), LOCATION_PERMISSIONS)) {
            fragment.performAction(action, tag, view);
            return;
        }
        // Stored before the request so the result callback can find it; it overwrites any earlier
        // pending action.
        pendingRequest = new PendingActionRequest(fragment, action, tag, view);
        fragment.requestPermissions(LOCATION_PERMISSIONS, LOCATION_REQUEST_CODE);
    }

    /**
     * Captures the arguments of one deferred performAction call. The fragment is held through a
     * WeakReference, so a pending request does not keep a destroyed fragment reachable; grant and
     * proceed do nothing once it has been collected.
     */
    private static final class PendingActionRequest implements GrantableRequest {
        private final WeakReference<BaseCarFragment> fragmentRef;
        private final Action51 action;
        private final String tag;
        private final View view;

        private PendingActionRequest(@NonNull BaseCarFragment fragment, Action51 action, String tag, View view) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.action = action;
            this.tag = tag;
            this.view = view;
        }

        @Override
        public void grant() {
            BaseCarFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.performAction(action, tag, view);
        }

        /**
         * Empty on purpose: cancelling drops the action with no callback to the fragment.
         */
        @Override
        public void cancel() {
        }

        /**
         * Re-issues the same permission request with the same code, so its result goes through
         * onRequestPermissionsResult again.
         */
        @Override
        public void proceed() {
            BaseCarFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.requestPermissions(LOCATION_PERMISSIONS, LOCATION_REQUEST_CODE);
        }
    }
}
