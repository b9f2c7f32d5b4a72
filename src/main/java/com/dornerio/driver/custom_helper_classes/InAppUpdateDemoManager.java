package com.dornerio.driver.custom_helper_classes;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * Asks the Play Store whether a newer version exists and reports the outcome as a code:
 * 0 - no update, or the store could not answer; start-up goes on.
 * 1 - a flexible update was offered; it downloads in the background and start-up goes on.
 * 2 - an immediate update flow was started; the screen waits for it.
 * mode is an AppUpdateType: 0 flexible, 1 immediate.
 */
public class InAppUpdateDemoManager {

    public static final int UPDATE_REQUEST_CODE = 4010;

    private final Activity activity;
    private final AppUpdateManager appUpdateManager;
    private int mode = AppUpdateType.FLEXIBLE;
    private UpdateInfoListener updateInfoListener;
    /** The code reported by the store check, -1 until it has finished. */
    private int versionCode = -1;

    public interface UpdateInfoListener {
        void onReceiveVersionCode(int code);
    }

    private InAppUpdateDemoManager(Activity activity) {
        this.activity = activity;
        this.appUpdateManager = AppUpdateManagerFactory.create(activity);
    }

    public static InAppUpdateDemoManager Builder(Activity activity) {
        return new InAppUpdateDemoManager(activity);
    }

    public InAppUpdateDemoManager mode(int mode) {
        this.mode = mode;
        return this;
    }

    /**
     * Starts the store check; its code reaches the listener once the check has finished.
     */
    public void start() {
        appUpdateManager.getAppUpdateInfo()
                .addOnSuccessListener(this::onUpdateInfo)
                .addOnFailureListener(e -> report(0));
    }

    private void onUpdateInfo(AppUpdateInfo appUpdateInfo) {
        boolean isOffered = appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(mode);
        // An immediate update left running (the app was closed during it) is resumed.
        boolean isResumed = mode == AppUpdateType.IMMEDIATE && appUpdateInfo.updateAvailability()
                == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS;
        if (!isOffered && !isResumed) {
            report(0);
            return;
        }
        if (mode == AppUpdateType.FLEXIBLE) {
            // A flexible update is installed as soon as its download is done.
            appUpdateManager.registerListener(state -> {
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    appUpdateManager.completeUpdate();
                }
            });
        }
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, activity,
                    AppUpdateOptions.defaultOptions(mode), UPDATE_REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            report(0);
            return;
        }
        report(mode == AppUpdateType.IMMEDIATE ? 2 : 1);
    }

    private void report(int code) {
        versionCode = code;
        if (updateInfoListener != null) {
            updateInfoListener.onReceiveVersionCode(code);
        }
    }

    /**
     * The listener also gets the code at once when the check has already finished.
     */
    public void addUpdateInfoListener(UpdateInfoListener updateInfoListener) {
        this.updateInfoListener = updateInfoListener;
        if (versionCode != -1) {
            updateInfoListener.onReceiveVersionCode(versionCode);
        }
    }

    /**
     * An immediate update that was cancelled or failed closes the screen, since the app may not
     * be used without it.
     */
    public void activityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == UPDATE_REQUEST_CODE && resultCode != Activity.RESULT_OK
                && mode == AppUpdateType.IMMEDIATE) {
            activity.finish();
        }
    }
}
