package com.android.smart.utils;

import android.os.Environment;

import java.io.File;

/**. to judge SDCard
 * 
 */
public class SDCardUtils {

    /**
     * @return judge SDcard is installed
     */
    public static boolean isSdCardExist() {
        // True only when storage is mounted read-write.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        return sdCardExist;
    }

    /**
     * @return get the path of SDCard（getExternalStorageDirectory()）
     */
    public static String getSDPath() {
        File sdDir = null;
        if (isSdCardExist()) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        // Returns an empty string, not null, when no card is mounted.
        return sdDir != null ? sdDir.toString() : "";
    }

}
