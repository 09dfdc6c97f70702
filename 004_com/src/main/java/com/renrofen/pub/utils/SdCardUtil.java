package com.renrofen.pub.utils;

import android.os.Environment;

import java.io.File;

/**
 * The external storage (SD card) directory, or null while none is mounted.
 */
public final class SdCardUtil {

    private SdCardUtil() {
    }

    public static File getSDCardFile() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory();
        }
        return null;
    }
}
