/*
 * Helpers for dated storage folder paths, a random avatar bitmap, readable file sizes, copying,
 * reading and writing files, recursive deletion, blocking HTTP GET and POST that return the body
 * as UTF-8 text, and starting the package installer for an APK. Streams and connections are
 * released in finally blocks through closeQuietly and disconnectQuietly. The file methods print
 * I/O failures instead of throwing them, while the HTTP methods rethrow. deleteFileRecursively and
 * deleteDirectoryContents call each other to walk a directory tree depth-first.
 */
package com.dalbemex.share.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.dalbemex.dankesharehotspot.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Calendar;

public class FileHelper {

    private static final String logTag = FileHelper.class.getSimpleName();

    /**
     * Builds "<video folder>/<year>/<month>" from the current time and only computes the path
     * without creating it. The other YearMonthDir methods below do the same on different base
     * folders.
     */
    public static String getDownloadYearMonthDir(Context context) {
        String videoDir = FolderPaths.videoDir(context);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so adding one gives 1 to 12 with no zero padding; MONTH
        // value 2 yields a path ending in "/3".
        month = month + 1;
        String dir = videoDir + File.separator + year + File.separator + month;
        return dir;
    }

    public static String getBackupYearMonthDir(Context context) {
        String photoDir = FolderPaths.photoDir(context);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        month = month + 1;
        String dir = photoDir + File.separator + year + File.separator + month;
        return dir;
    }

    public static String getCacheYearMonthDir(Context context) {
        String musicDir = FolderPaths.musicDir(context);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        month = month + 1;
        String dir = musicDir + File.separator + year + File.separator + month;
        return dir;
    }

    public static String getTempYearMonthDir(Context context) {
        String fileDir = FolderPaths.fileDir(context);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        month = month + 1;
        String dir = fileDir + File.separator + year + File.separator + month;
        return dir;
    }

    public static String getRecordYearMonthDir(Context context) {
        String contactDir = FolderPaths.contactDir(context);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        month = month + 1;
        String dir = contactDir + File.separator + year + File.separator + month;
        return dir;
    }

    public static String getYearMonthDir(Context context) {
        String appDir = FolderPaths.appDir(context);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        month = month + 1;
        String dir = appDir + File.separator + year + File.separator + month;
        return dir;
    }

    public static Bitmap getRandomHeadBitmap(Context context) {
        // Math.random() lies in [0, 1), so scaling by 9 and truncating gives 0 to 8, naming head_0
        // through head_8.
        int index = (int) (Math.random() * 9.0);
        Bitmap b = null;
        Resources r = context.getResources();
        int id = r.getIdentifier("head_" + index, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, so a missing name falls back to
        // head_1, as does a decode that yields null below.
        if (id == 0) {
            return b = BitmapFactory.decodeResource(r, R.drawable.head_1);
        } else {
            b = BitmapFactory.decodeResource(r, id);
            if (b != null) {
                return b;
            } else {
                b = BitmapFactory.decodeResource(r, R.drawable.head_1);
                return b;
            }
        }
    }

    /**
     * A null size counts as 0. The unit is chosen by decimal thresholds but the value is divided
     * by powers of 1024, so 800 bytes shows as "0.78 K". NumberFormat uses the default locale, so
     * grouping and decimal marks vary, with at most two fraction digits.
     */
    public static String formatSize(Long fileSize) {
        long longSize = Math.abs(fileSize == null ? 0 : fileSize);
        NumberFormat f = NumberFormat.getInstance();
        f.setMaximumFractionDigits(2);
        String fileSizeStr = "";
        // For example 1,500,000,000 / 1,073,741,824 ≈ 1.397 gives "1.4 G", and 1,500,000 /
        // 1,048,576 ≈ 1.43 gives "1.43 M".
        if (longSize > 700000000) {
            double gValue = longSize * 1.00000000 / (1024 * 1024 * 1024);
            // The loop runs over a one-element array, so it appends the formatted number exactly
            // once.
            for (String s : new String[]{f.format(gValue)}) {
                fileSizeStr += s;
            }
            fileSizeStr += " G";
        } else if (longSize > 700000) {
            double mValue = longSize * 1.00000000 / (1024 * 1024);
            for (String s : new String[]{f.format(mValue)}) {
                fileSizeStr += s;
            }
            fileSizeStr += " M";
        } else if (longSize > 700) {
            double kValue = longSize * 1.00000000 / (1024);
            for (String s : new String[]{f.format(kValue)}) {
                fileSizeStr += s;
            }
            fileSizeStr += " K";
        } else {
            for (String s : new String[]{f.format(longSize)}) {
                fileSizeStr += s;
            }
            fileSizeStr += " B";
        }
        // Negative sizes are formatted by magnitude and then prefixed, so -2048 becomes "-2 K".
        return (fileSize != null && fileSize < 0) ? "-" + fileSizeStr : fileSizeStr;
    }

    /**
     * Copies only when src is an existing, readable regular file; otherwise it returns false and
     * leaves dest untouched. It returns true only after every chunk was written, and a failure
     * part-way can leave dest partly written.
     */
    public static boolean copyFile(File src, File dest, Boolean flag) {
        boolean isSuccess = false;
        if (src.exists() && src.isFile() && src.canRead()) {
            // Missing parent folders are created first, since FileOutputStream cannot create them.
            if (!dest.getParentFile().exists()) {
                dest.getParentFile().mkdirs();
            }
            // flag is unboxed only when dest exists, so it must then be non-null.
            if (dest.exists() && flag) {
                dest.delete();
            }

            FileInputStream fs = null;
            FileOutputStream ds = null;
            try {
                fs = new FileInputStream(src);
                ds = new FileOutputStream(dest);
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = fs.read(buffer)) > 0) {
                    ds.write(buffer, 0, count);
                }
                isSuccess = true;
            } catch (Exception ex) {
                ex.printStackTrace();
                isSuccess = false;
            } finally {
                // Both streams are closed, dest first, whether or not the copy threw.
                closeQuietly(ds);
                closeQuietly(fs);
            }
        }
        return isSuccess;
    }

    /**
     * Replaces the file's contents with the bytes, creating the file if needed. A missing parent
     * folder makes createNewFile throw, and that error is only printed, so callers get no signal
     * of failure.
     */
    public static void writeBytesToFile(File file, byte[] bytes) {
        FileOutputStream fileOS = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            fileOS = new FileOutputStream(file);
            fileOS.write(bytes);
            // The finally block closes the stream again, and a second close of a FileOutputStream
            // has no further effect.
            fileOS.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeQuietly(fileOS);
        }
    }

    /**
     * Returns null when the file does not exist. The array is sized from available() when the
     * stream opens. If an IOException stops the loop, the partly filled array is still returned.
     */
    public static byte[] readFileBytes(File file) {
        byte[] bytes = null;
        if (file.exists()) {
            int len = 0;
            int total = 0;
            InputStream is = null;
            try {
                is = new FileInputStream(file);
                int size = is.available();
                bytes = new byte[size];
                // fill the buffer from where the previous read stopped
                while (total < bytes.length && (len = is.read(bytes, total, bytes.length - total)) != -1) {
                    total += len;
                }
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                closeQuietly(is);
            }
        }
        return bytes;
    }

    /**
     * Takes the text after the last dot only when that dot comes after the last separator.
     * "x.tar.gz" gives "gz", "a.b/c" gives null, ".bashrc" gives "bashrc", and a trailing dot
     * gives an empty string.
     */
    public static String getFileExtension(String fileName) {
        String ext = null;
        if (!StringUtils.isEmpty(fileName)) {
            int dot = fileName.lastIndexOf(".");
            int sep = fileName.lastIndexOf(File.separator);
            if (dot > -1 && dot > sep) {
                ext = fileName.substring(dot + 1);
            }
        }
        return ext;
    }

    /**
     * The contents are removed first because File.delete fails on a non-empty directory. For a
     * plain file the contents step returns at once. Failed individual deletes are ignored, and
     * exceptions are only printed.
     */
    public static void deleteFileRecursively(String fileName) {
        try {
            deleteDirectoryContents(fileName);
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void deleteDirectoryContents(String dirName) {
        File dir = new File(dirName);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        // listFiles returns null when the directory cannot be listed, and then nothing is deleted.
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isFile()) {
                    file.delete();
                }

                if (file.isDirectory()) {
                    // Subdirectories recurse through deleteFileRecursively, which empties and then
                    // removes each one.
                    deleteFileRecursively(file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Null-safe, and prints a close failure instead of throwing it, so it can run in a finally
     * block without replacing an exception already in flight.
     */
    public static void closeQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void closeQuietly(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void disconnectQuietly(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Any method name other than "post", in any letter case, goes to GET, so "PUT" is sent as a
     * GET; methodName must be non-null.
     */
    public static String sendRequest(String url, String data, String methodName) throws IOException {
        if (methodName.equalsIgnoreCase("post")) {
            return httpPost(url, data);
        } else {
            return httpGet(url, data);
        }
    }

    /**
     * data is appended after "?" verbatim with no encoding, so it must already be a valid query
     * string. Only a 5-second connect timeout is set. The whole body is buffered and decoded as
     * UTF-8, and an HTTP error status makes getInputStream throw to the caller.
     */
    public static String httpGet(String urlPath, String data) throws IOException {
        HttpURLConnection con = null;
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        String charset = null;
        try {
            URL url = new URL(urlPath + "?" + data);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(5000);
            is = con.getInputStream();
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024 * 10];
            int count;
            while ((count = is.read(buffer)) != -1) {
                bos.write(buffer, 0, count);
            }
            byte[] bytes = bos.toByteArray();
            charset = new String(bytes, "UTF-8");
        } catch (MalformedURLException e) {
            // These catches only rethrow; the finally block still closes the streams and
            // disconnects.
            throw e;
        } catch (ProtocolException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } finally {
            closeQuietly(bos);
            closeQuietly(is);
            disconnectQuietly(con);
        }
        return charset;
    }

    /**
     * Sends data as the request body and returns the response body decoded as UTF-8, with the same
     * 5-second connect timeout and rethrow behaviour as httpGet.
     */
    public static String httpPost(String urlPath, String data) throws IOException {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        ByteArrayOutputStream bis = null;
        String charset = null;
        try {
            URL url = new URL(urlPath);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(5000);
            OutputStream outputStream = connection.getOutputStream();
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            outputStream.write(data.getBytes());
            outputStream.flush();
            outputStream.close();
            // The body is written and its stream closed before the response is read, because
            // getInputStream sends the request and waits for the reply.
            inputStream = connection.getInputStream();
            bis = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024 * 10];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                bis.write(buffer, 0, count);
            }
            byte[] bytes = bis.toByteArray();
            charset = new String(bytes, "UTF-8");
        } catch (MalformedURLException e) {
            throw e;
        } catch (ProtocolException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } finally {
            closeQuietly(bis);
            closeQuietly(inputStream);
            disconnectQuietly(connection);
        }
        return charset;
    }

    /**
     * Returns silently when the file is missing or its extension is not "apk" in any letter case.
     * Any exception while building or starting the intent, such as no handler for it, shows a
     * short toast naming the title instead.
     */
    public static void installApk(Context context, File apkFile, String title) {
        try {
            if (!apkFile.exists()) {
                return;
            }
            String ext = getFileExtension(apkFile.getName());
            if (!"apk".equalsIgnoreCase(ext)) {
                return;
            }
            Intent intent = new Intent();
            // This flag is required when the context is not an Activity, because starting an
            // activity from such a context without it throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(apkFile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(context, context.getString(R.string.install_error, title), Toast.LENGTH_SHORT).show();
        }
    }
}
