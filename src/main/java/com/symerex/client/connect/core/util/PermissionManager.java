/*
 * Singleton that decides which runtime permissions the app cannot run without, asks for them and
 * reports the outcome. The constructor fills the static critical list according to API level, TV
 * mode and the location flag, and checkCriticalPermissions narrows that list to the denied ones.
 * requestPermissions stores a callback and returns a main-thread Completable for the request flow.
 * onRequestPermissionsResult then either calls onSuccess or reopens the overlay in the mode held
 * by dialogMode. A don't-ask-again flag in app preferences is set on a permanent denial and
 * cleared once everything is granted.
 */
package com.symerex.client.connect.core.util;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import analytics.Analytics;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.ui.PermissionDialog;
import com.symerex.client.connect.tv.ActionCallback;
import com.symerex.client.util.StringUtils;
import app.core.AppComponent;
import app.mediasession.TaskDispatcher;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Permission Manager is a Singleton class which is used to request overall permissions and display the permission overlay.
 */
public final class PermissionManager {

    private static final String TAG = "i0";
    public static PermissionManager sInstance;
    /**
     * Static and shared by all instances; each construction appends to it, and
     * checkCriticalPermissions replaces it with only the permissions still denied.
     */
    public static ArrayList<String> criticalPermissions = new ArrayList<>();
    /**
     * Held until the first fully granted result, then called once and dropped.
     */
    public PermissionCallback callback;
    public PermissionDialog permissionDialog;
    public int dialogMode;
    /**
     * Limits the fine location retry to one per instance.
     */
    public boolean fineLocationRetried = false;
    public boolean busy;

    public interface PermissionCallback {
        void onSuccess();

        void onDenied();
    }

    public PermissionManager() {

        // Below API 23 the account permission is added; TV builds stop after this step and get no
        // location permissions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            criticalPermissions.add(Manifest.permission.GET_ACCOUNTS);
        }
        if(AppManager.isTv()) {
            return;
        }
        ((AppComponent) AppManager.appComponent).getConfig();
        Analytics.Provider.get();
        if (FeatureFlags.isLocationEnabled()) {
            // Above API 30 coarse location is requested alongside fine location; either is added
            // only when the location feature flag is on.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                criticalPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            criticalPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Singleton method to return the instance of PermissionManager.
     *
     * @return Instance of PermissionManager.
     */
    public static synchronized PermissionManager getInstance() {
        // Synchronized so that concurrent first calls create one instance and fill the static list
        // once.
        if (sInstance == null) {
            sInstance = new PermissionManager();
        }
        return sInstance;
    }

    /**
     * This method is used to check for Critical Permissions.
     */
    public static boolean checkCriticalPermissions() {
        // Checks against the application context; an empty critical list returns true.
        ArrayList<String> deniedPermissions = new ArrayList<>();

        for (String permission : criticalPermissions) {

            if (ContextCompat.checkSelfPermission(
                    AppManager.getContext(), permission) == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permission);
                Logger2.getInstance().debug(TAG, "Critical permission {} is not granted", permission);
            }
        }

        if (StringUtils.isNotEmpty(deniedPermissions)) {
            // Later calls recheck only these: with A, B and C critical and only B denied, the list
            // becomes just B.
            criticalPermissions = deniedPermissions;
            return false;
        } else {
            Logger2.getInstance().debug(TAG, "All critical permissions are already granted by user");
            // With everything granted, the stored don't-ask-again flag is cleared.
            SharedPreferences.Editor editor = AppPreferences.getInstance().editor;
            editor.putBoolean("dont_ask_again_permission_mode", false);
            editor.apply();
            return true;
        }
    }

    /**
     * This is the callback method for permission request result.
     * If any permissions are denied then we launch the permission overlay with the updated permission mode.
     * If all the permissions are granted then we can launch the application.
     */
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                           Activity activity) {
        switch (requestCode) {
            case 1: {
                // An empty result array, as after a cancelled request, counts as not granted and
                // leads to the overlay.
                boolean allPermissionsAreGranted = grantResults.length > 0;

                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        allPermissionsAreGranted = false;
                        Logger2.getInstance().debug(TAG, "{} permission is DENIED by user", permissions[i]);

                        // Below API 23 every denial is treated as permanent; above it, a denial
                        // with no rationale to show marks the don't-ask-again choice.
                        boolean isDoNotAskAgain = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                                || !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);

                        if (isDoNotAskAgain) {
                            // the permission is denied with "don't ask again", so the overlay switches to settings mode.
                            dialogMode = 2;
                            SharedPreferences.Editor editor = AppPreferences.getInstance().editor;
                            editor.putBoolean("dont_ask_again_permission_mode", true);
                            editor.apply();
                        }

                        // The first fine location denial above API 30 asks once more for fine and
                        // coarse together under the same request code, so the answer returns to
                        // this case; the return skips the overlay and the remaining results.
                        if (!fineLocationRetried && permissions[i].equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION) &&
                                Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                            fineLocationRetried = true;
                            Logger2.getInstance().debug(TAG, "Re-attempt Fine Location Permission");
                            String[] retryPermissions = {Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION};
                            ActivityCompat.requestPermissions(activity, retryPermissions, 1);
                            return ;
                        }
                    }
                }
                if (allPermissionsAreGranted) {
                    Logger2.getInstance().debug(TAG, "Launching application");
                    // busy is cleared only on success.
                    busy = false;
                    if (callback != null) {
                        callback.onSuccess();
                        // Nulling the callback stops a later result from calling onSuccess a
                        // second time.
                        callback = null;
                    }
                } else {
                    Logger2.getInstance().debug(TAG, "Critical permissions are denied, hence showing " +
                            "permission overlay again.");
                    showPermissionOverlay(activity);
                }
            }
        }
    }

    /**
     * Stores the callback and builds the action that runs the permission request flow.
     */
    public final rx.Completable requestPermissions(final Activity activity, PermissionCallback callback) {

        // Replaces any earlier callback; the returned Completable does nothing until subscribed,
        // and then runs on the main thread.
        this.callback = callback;

        TaskDispatcher task = new TaskDispatcher(2, this, activity);
        rx.Completable permissionAction = rx.Completable.fromAction(task).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
        return permissionAction;
    }

    public final void showPermissionOverlay(Activity activity) {
        Logger2.getInstance().debug(TAG, "Showing permission overlay. Dialog Mode - " + dialogMode);
        ActionCallback actionCallback = new ActionCallback(1, this, activity);
        // Each call builds a new dialog with the current dialogMode and replaces the stored one.
        permissionDialog = new PermissionDialog(activity, dialogMode,
                actionCallback);
        permissionDialog.show(activity);
    }
}
