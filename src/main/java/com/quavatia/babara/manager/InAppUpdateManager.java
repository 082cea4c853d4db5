package com.quavatia.babara.manager;

import android.app.Activity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * Asks Google Play once whether an update is available and starts the update flow of the given
 * type only when one is. Failures (no Play Store) are ignored.
 */
public final class InAppUpdateManager {

    public void updateIfAvailable(final Activity activity, final int updateType, final int requestCode) {
        try {
            final AppUpdateManager manager = AppUpdateManagerFactory.create(activity);
            manager.getAppUpdateInfo().addOnSuccessListener(info -> startIfAvailable(manager, info, activity, updateType, requestCode));
        } catch (Exception ignore) {
        }
    }

    private static void startIfAvailable(AppUpdateManager manager, AppUpdateInfo info, Activity activity,
            int updateType, int requestCode) {
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(updateType)) {
            try {
                manager.startUpdateFlowForResult(info, updateType, activity, requestCode);
            } catch (Exception ignore) {
            }
        }
    }
}
