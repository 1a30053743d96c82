package com.storage;

import android.os.Environment;

/**
 * The app's folder on the external storage.
 */
public class DirectoryHelper {

    public String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/cydatia/";
    }
}
