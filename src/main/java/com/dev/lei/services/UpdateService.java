/*
 * Downloads an update APK in the background. onHandleIntent reads a URL from the intent and hands
 * it to FileDownloader, targeting a fixed folder on external storage, with a listener that reports
 * progress and failure as package-prefixed broadcasts. On success, installation is posted to the
 * main handler. There it broadcasts success, launches the package installer on the file and
 * finishes all activities.
 */
package com.dev.lei.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.app.MainApplication;
import com.dev.lei.net.DownloadListener;
import com.dev.lei.net.FileDownloader;

import java.io.File;

/**
 * As an IntentService, each intent is handled in turn on a worker thread.
 */
public class UpdateService extends IntentService {

    public static final String KEY_URL = "key_url";
    public static final String KEY_PROGRESS = "key_progress";
    /**
     * The action strings carry the package name so receivers can filter on them; they are built
     * when the class is first loaded.
     */
    public static final String ACTION_UPDATE_PROGRESS =
            Utils.getApp().getPackageName() + ".ACTION_UPDATE_PROGRESS";
    public static final String ACTION_DOWNLOAD_SUCCESS =
            Utils.getApp().getPackageName() + ".ACTION_DOWNLOAD_SUCCESS";
    public static final String ACTION_DOWNLOAD_FAILED =
            Utils.getApp().getPackageName() + ".ACTION_DOWNLOAD_FAILED";
    private String downloadUrl = "";
    private String apkDir =
            Environment.getExternalStorageDirectory() + "/ExampleApp/";

    /**
     * The system instantiates services through this public no-argument constructor.
     */
    public UpdateService() {
        super("UpdateService");
    }

    public UpdateService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        downloadUrl = intent.getStringExtra(KEY_URL);
        // A missing or empty URL ends the call without downloading or broadcasting anything.
        if (StringUtils.isEmpty(downloadUrl)) return;
        DownloadListener downloadListener = new DownloadListener() {

            @Override
            public void onProgress(int progress) {
                Intent intent = new Intent(ACTION_UPDATE_PROGRESS);
                // Each progress value is sent as an int extra under KEY_PROGRESS.
                intent.putExtra(KEY_PROGRESS, progress);
                getApplicationContext().sendBroadcast(intent);
            }

            @Override
            public void onSuccess(File file) {
                // Posting to the main handler moves the install step off the worker thread.
                MainApplication.mainHandler.post(() -> installApk(file));
            }
            
            @Override
            public void onFailure() {
                Intent intent = new Intent(ACTION_DOWNLOAD_FAILED);
                getApplicationContext().sendBroadcast(intent);
            }
            
            private void installApk(File installApkFile) {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri;
                uri = Uri.fromFile(installApkFile);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // NEW_TASK is required because the installer is started from a non-Activity
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent intentSuccess = new Intent(ACTION_DOWNLOAD_SUCCESS);
                getApplicationContext().sendBroadcast(intentSuccess);
                Utils.getApp().getApplicationContext().startActivity(intent);
                // All app activities are closed after the installer is launched, leaving the
                // installer in front.
                ActivityUtils.finishAllActivities();
            }
        };
        
        // The downloadUrl field is overwritten on every handled intent.
        FileDownloader.getInstance().download(downloadUrl, apkDir, downloadListener);
    }
}
