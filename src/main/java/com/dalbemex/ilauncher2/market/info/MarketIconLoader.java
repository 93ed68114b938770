/*
 * Reads an app's label, icon, package name, version and size straight from a package file on disk,
 * without installing it. loadAppInfo parses the file with the hidden PackageParser through
 * reflection. It then opens the file's own resources in a fresh AssetManager so the icon and label
 * ids in its ApplicationInfo can be resolved. Any failure along the way yields null.
 */
package com.dalbemex.ilauncher2.market.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.dalbemex.share.activity.AppInfo;
import com.dalbemex.share.util.StringUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MarketIconLoader {
    private static final String TAG = MarketIconLoader.class.getSimpleName();

    /**
     * reflect android api to get apk info.
     *
     * @param context context used for resources and the package manager
     * @param path    path of the package file
     * @return the info read from the package, or null if it could not be read
     */
    public static AppInfo loadAppInfo(Context context, String path) {
        // Stays null on each early exit, so a missing file or an unparsable package returns null.
        AppInfo appInfo = null;
        File file = new File(path);
        if (!file.exists()) {
            return appInfo;
        }
        // the extension check has no effect, every file is parsed
        "apk".equalsIgnoreCase(getFileExtension(path));
        AssetManager assetManager = null;
        try {
            //<> to make compiler more happier
            Class<?> packageParserClz = (Class<?>) Class.forName("android.content.pm.PackageParser");
            Constructor<?> packageParserConstructor = packageParserClz.getConstructor(String.class);
            // PackageParser is built from the path string and parsePackage is called with flags 0.
            // Both signatures are looked up by reflection, so a platform without them throws and
            // lands in the catch below.
            Object packageParser = packageParserConstructor.newInstance(path);
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();

            //parse package
            Method packageParseMethod = packageParserClz.getDeclaredMethod(
                    "parsePackage", new Class[]{File.class, String.class,
                            DisplayMetrics.class, int.class});
            Object pkgObj = packageParseMethod.invoke(packageParser, new Object[]{
                    new File(path), path, metrics, 0});
            //info may be null
            if (pkgObj == null) {
                return appInfo;
            }
            //null package info
            Field applicationInfoFiled = pkgObj.getClass().getDeclaredField("applicationInfo");
            if (applicationInfoFiled.get(pkgObj) == null) {
                return appInfo;
            }
            ApplicationInfo applicationInfo = (ApplicationInfo) applicationInfoFiled.get(pkgObj);
            Class<?> assetMagCls = Class.forName("android.content.res.AssetManager");
            // The new AssetManager holds only this package's resources. The Resources built from
            // it reuse the caller's display metrics and configuration, so drawables and text
            // resolve as they would for the running app.
            Object assetMag = assetMagCls.newInstance();
            assetManager = (AssetManager) assetMag;
            Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", new Class[]{String.class});
            assetMag_addAssetPathMtd.invoke(assetMag, new Object[]{path});
            Resources res2 = context.getResources();
            Class<Resources> resClass = Resources.class;
            Constructor<Resources> resCons = resClass.getConstructor(new Class[]{assetMag.getClass(),
                    res2.getDisplayMetrics().getClass(),
                    res2.getConfiguration().getClass()});
            Resources resources = resCons.newInstance(assetMag, res2.getDisplayMetrics(), res2.getConfiguration());

            appInfo = new AppInfo();
            // Size is the file length in bytes, set before any resource is read.
            appInfo.setSize(file.length());
            if (applicationInfo != null) {
                // icon
                if (applicationInfo.icon != 0) {
                    Drawable icon = resources.getDrawable(applicationInfo.icon);
                    appInfo.setIcon(icon);
                }

                // app name,
                if (applicationInfo.labelRes != 0) {
                    String appName = resources.getText(applicationInfo.labelRes).toString();
                    appInfo.setLabel(appName);
                } else {//set as file name
                    // Without a label resource, the file name minus its last extension is used:
                    // "game.v2.apk" becomes "game.v2", and "readme" stays as it is.
                    String fileName = file.getName();
                    int dotNdx = fileName.lastIndexOf(".");
                    appInfo.setLabel(dotNdx > -1 ? fileName.substring(0, dotNdx) : fileName);
                }
                // ========package name=================
                String pkgName = applicationInfo.packageName;
                appInfo.setPackageName(pkgName);
                // ==========version code==============
                PackageManager pm = context.getPackageManager();
                // Version name and code come from the package manager's own reading of the
                // archive. When it returns null they stay unset, leaving a zero version code.
                PackageInfo packageInfo = pm.getPackageArchiveInfo(path, 1);
                if (packageInfo != null) {
                    appInfo.setVersionName(packageInfo.versionName);
                    appInfo.setVersionCode(packageInfo.versionCode);
                }
                appInfo.setPath(path);
            } else {
                appInfo = null;
            }
        } catch (Exception e) {
            // Any reflective or resource failure discards the partial result and returns null.
            e.printStackTrace();
            appInfo = null;
        } finally {
            // assetManager is non-null only once the reflective AssetManager has been created, and
            // from then on it is closed on every path, including errors.
            if (assetManager != null) {
                assetManager.close();
            }
        }
        return appInfo;
    }

    /**
     * Returns the text after the last dot: "a.tar.gz" gives "gz", "file." gives an empty string,
     * and a name with no dot, or an empty name, gives null.
     */
    public static String getFileExtension(String fileName) {
        if (!StringUtils.isEmpty(fileName)) {
            int dotNdx = fileName.lastIndexOf(".");
            return (dotNdx > -1) ? fileName.substring(dotNdx + 1) : null;
        }
        return null;
    }

}
