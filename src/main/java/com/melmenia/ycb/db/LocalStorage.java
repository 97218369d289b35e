/*
 * Builds file paths on external storage: a shared image cache directory and the path where the
 * downloaded app package is saved. Each method creates the directory it needs before returning the
 * path.
 */
package com.melmenia.ycb.db;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 本地文件路径
 */
public class LocalStorage {

    /** 图片目录，不存在时创建 */
    public static String composeImageDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "ycb_cargo" + File.separator + "image");
        // mkdirs returns false both on failure and when the directory already exists. The result
        // is ignored, and the path is returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** 下载安装包的保存路径，父目录已创建 */
    public static String composeAPKPath(Context context) {
        // getExternalFilesDir(null) gives the app's own external files directory, and the file
        // name inside the apk folder is fixed.
        File dir = new File(context.getExternalFilesDir(null), "apk");
        dir.mkdirs();
        return new File(dir, "ycb_cargo.apk").getAbsolutePath();
    }
}
