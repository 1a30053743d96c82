/*
 * Reads a file from the app's assets as one string, logging the file name first.
 */
package com.cydatia.app.module.mine;

import android.content.Context;

import com.base.common.view.picker.common.util.IoUtil;
import com.base.common.view.picker.common.util.LogUtil;

import java.io.InputStream;

public class AssetFileReader {
    public static String readAssetText(Context context, String filename) {
        LogUtil.debug("read assets file as text: " + filename);
        // Starts empty, so any failure to open or read is logged and returns an empty string
        // instead of throwing.
        String content = "";
        try {
            InputStream in = context.getAssets().open(filename);
            content = IoUtil.readString(in);
        } catch (Exception e) {
            LogUtil.error(e);
        }
        return content;
    }
}
