/*
 * Returns the Downloads folder under the app's external files area, creating it with any missing
 * parents when it does not exist yet.
 */
package com.mc.security.utils;

import android.os.Environment;

import java.io.File;

import org.xutils.x;

public class FileUtils {

    /**
     * The app's download folder, made when missing.
     */
    public static File getDownloadDir() {
        File dir = x.app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
