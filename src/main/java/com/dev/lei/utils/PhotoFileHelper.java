/*
 * Prepares demo/crop and demo/icon folders in external storage when it is mounted and hands out
 * new .png paths in them, named by random UUIDs.
 */
package com.dev.lei.utils;

import android.os.Environment;

import java.io.File;
import java.util.UUID;

public class PhotoFileHelper {

    private File iconDir;
    private File cropDir;

    public PhotoFileHelper() {
        String sdState = Environment.getExternalStorageState();
        // When storage is not mounted both folders stay null.
        if (Environment.MEDIA_MOUNTED.equals(sdState)) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            String parentDir = "/demo";
            String crop = "/crop";
            cropDir = new File(sdCardDir, parentDir + crop);
            if (!cropDir.exists()) {
                cropDir.mkdirs();
            }

            String icon = "/icon";
            iconDir = new File(sdCardDir, parentDir + icon);
            if (!iconDir.exists()) {
                iconDir.mkdirs();
            }
        }
    }


    public File newCropFile() {
        String filename = "";
        // Only a path is built and no file is created; with cropDir null the name stays empty, so
        // the result is a File with an empty path.
        if (cropDir != null) {
            filename = UUID.randomUUID().toString() + ".png";
        }
        return new File(cropDir, filename);
    }

    public File newIconFile() {
        String filename = "";
        // Same as newCropFile but in the icon folder.
        if (iconDir != null) {
            filename = UUID.randomUUID().toString() + ".png";
        }
        return new File(iconDir, filename);
    }

}
