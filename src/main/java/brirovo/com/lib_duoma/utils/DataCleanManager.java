/*
 * Measures and empties the app's internal and external cache folders. Both clean methods go
 * through deleteFilesByDirectory, which empties a folder but keeps it by calling the recursive
 * deleteFolderFile with deleteThisPath false. getCacheSize sums file lengths recursively through
 * getFolderSize, then getFormatSize turns the total into text with a B, KB, MB or GB unit. The
 * external cache is read or emptied only while external storage reports MEDIA_MOUNTED.
 */
package brirovo.com.lib_duoma.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 本应用数据清除管理器
 */
public class DataCleanManager {

    /**
     * 清除本应用内部缓存(/data/data/com.xxx.xxx/cache)
     */
    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /**
     * 清除外部cache下的内容(/mnt/sdcard/android/data/com.xxx.xxx/cache)
     */
    public static void cleanExternalCache(Context context) {
        // The external cache is touched only when storage is mounted; a null getExternalCacheDir
        // result is then ignored by deleteFilesByDirectory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    /**
     * 删除指定目录下的文件及目录
     *
     * @param filePath       目录
     * @param deleteThisPath 是否连目录本身一起删除
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        // A null or empty path returns at once and deletes nothing.
        if (filePath == null || filePath.length() == 0) {
            return;
        }
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Each child is deleted together with its own folder (true), so nested folders
                    // are emptied before they are removed; only the top folder follows the
                    // caller's deleteThisPath.
                    deleteFolderFile(f.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath) {
            // A directory can only be removed once it is empty, which is why the children are
            // handled before this step.
            file.delete();
        }
    }

    /**
     * 内部缓存和外部缓存的大小，如 "1.2MB"
     */
    public static String getCacheSize(File cacheDir, File externalCacheDir) throws Exception {
        // A null cacheDir counts as 0 bytes, because getFolderSize returns 0 when it has nothing
        // to list.
        long size = getFolderSize(cacheDir);
        if (externalCacheDir != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            size += getFolderSize(externalCacheDir);
        }
        return getFormatSize(size);
    }

    /**
     * 删除目录下的内容，保留目录本身
     */
    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            deleteFolderFile(directory.getAbsolutePath(), false);
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        // A null file, a plain file, or a folder that cannot be listed gives a null array, and the
        // size is 0.
        File[] files = file == null ? null : file.listFiles();
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            // Folders add no length of their own; only the lengths of regular files are summed at
            // every depth.
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /**
     * 格式化单位
     */
    private static String getFormatSize(double size) {
        // Each step divides by 1024. For example, 500 bytes gives 0.49 KB, which is below 1, so
        // the result is "500B"; 1,258,291 bytes gives 1228.8 KB, then 1.19999 MB, which is shown
        // as "1.20MB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return (long) size + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Passing through Double.toString before BigDecimal rounds the printed decimal rather
            // than the binary value, so 1.005 becomes "1.01" under HALF_UP. toPlainString keeps
            // trailing zeros, as in "1.20".
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
