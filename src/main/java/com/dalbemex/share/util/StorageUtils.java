/*
 * Reports the free space on primary external storage in bytes, or 0 when that storage is not
 * mounted.
 */
package com.dalbemex.share.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {

    private static final String TAG = StorageUtils.class.getSimpleName();

    public static long getAvailableExternalSize() {
        long availableExternalSize = 0;
        // 存取卡
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            // For example, 1,000 available blocks of 4,096 bytes give 4,096,000 bytes. Both locals
            // are long, so the product is computed in long arithmetic.
            StatFs statFs = new StatFs(path.getPath());
            // 获取block的SIZE
            long blockSize = statFs.getBlockSize();
            // 可使用的Block的数量
            long availableBlocks = statFs.getAvailableBlocks();
            // 计算出可用容量
            availableExternalSize = availableBlocks * blockSize;
        }
        return availableExternalSize;
    }
}
