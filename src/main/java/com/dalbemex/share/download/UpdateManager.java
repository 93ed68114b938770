/*
 * Drives the in-app upgrade: it fetches an XML descriptor from the configured server, compares its
 * versionCode with the installed one, and starts a background download when asked. Results reach
 * the UI through the Handler given to setUpdateHandler, which must be set before any check or
 * download: what = 1 means a new version, 2 means the download finished with the AppInfo as obj, 3
 * means already up to date, and 4 means the check failed. checkAndShowUpdate runs the check on a
 * CheckUpdateTask thread behind a progress dialog, and startUpdateDownload reuses the upgradeInfo
 * left by the last check.
 */
package com.dalbemex.share.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.Toast;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.ilauncher2.market.download.DownloadListener;
import com.dalbemex.network.NetworkUtils;
import com.dalbemex.settings.PrefsHelper;
import com.dalbemex.share.util.FileHelper;
import com.dalbemex.share.util.FolderPaths;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpdateManager implements DownloadListener
{
	private static final String TAG = UpdateManager.class.getSimpleName();

    /**
     * Last record fetched from the server; each check sets it even when the version is not newer,
     * and startUpdateDownload and onFinished read it.
     */
    private AppInfo upgradeInfo;

    private Context context;

    private Handler handler;

    private Handler updateHandler;

    public UpdateManager(Context context) {
    	this.context = context;
    	this.handler = new DownloadNotifier(context);
    }
    
    /**
     * Called on a worker thread because it does blocking network I/O. Only a strictly greater
     * versionCode counts: with 12 installed, a server value of 12 posts what = 3 and 13 posts what
     * = 1, with context as obj.
     */
    final void checkUpgradeAndNotify() throws PackageManager.NameNotFoundException, IOException, XmlPullParserException {
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        upgradeInfo = fetchAppInfo();
        boolean hasNewVersion = false;
        if (upgradeInfo != null && upgradeInfo.versionCode > versionCode) {
            // Sets the local target to upgrade.apk in the upgrade folder and copies the server
            // fileUrl into the download URL, so startUpdateDownload needs nothing more.
            upgradeInfo.setFileName("upgrade.apk");
            upgradeInfo.setSaveDir(FolderPaths.upgradeDir(context));
            upgradeInfo.setUrl(upgradeInfo.fileUrl);
            hasNewVersion = true;
        }
        if (hasNewVersion) {
        	updateHandler.obtainMessage(1, context).sendToTarget();
        } else {
        	updateHandler.obtainMessage(3, context).sendToTarget();
        }
    }

    /**
     * Same check as checkUpgradeAndNotify, but it posts only a found update, as what = 1 with no
     * obj, and stays silent when already up to date.
     */
    final void checkUpgradeSilently() throws PackageManager.NameNotFoundException, IOException, XmlPullParserException {

        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        upgradeInfo = fetchAppInfo();
        boolean hasNewVersion = false;
        if (upgradeInfo != null && upgradeInfo.versionCode > versionCode) {
            upgradeInfo.setFileName("upgrade.apk");
            upgradeInfo.setSaveDir(FolderPaths.upgradeDir(context));
            upgradeInfo.setUrl(upgradeInfo.fileUrl);
            hasNewVersion = true;
        }
        if (hasNewVersion) {
        	updateHandler.obtainMessage(1).sendToTarget();
        }
    }

    final void notifyCheckFailed() {
    	updateHandler.obtainMessage(4, context).sendToTarget();
    }

    private AppInfo fetchAppInfo() throws IOException, XmlPullParserException {
    	// The host comes from preferences; the port and path are fixed.
    	String apkVersionUrl = "http://" + PrefsHelper.getServerHost(context) + ":8080/market/upgrade/share/shareprohotspot.xml";
        String response = FileHelper.sendRequest(apkVersionUrl, null, "get");
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(response));
        // Stays null if the response has no app element, and the caller then treats it as no
        // update.
        AppInfo app = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            String tag;
            switch (event) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    // Each app start tag replaces the record, so when there are several the last
                    // one wins; child tags seen before any app tag are ignored.
                    if ("app".equals(tag)) {
                        app = new AppInfo();
                    }
                    else if ("name".equals(tag)) {
                        if (app != null)
                            app.name = parser.nextText();
                    }else if ("packageName".equals(tag)) {
                        if (app != null)
                            app.packageName = parser.nextText();
                    }
                    else if ("versionName".equals(tag)) {
                        if (app != null)
                            app.versionName = parser.nextText();
                    }else if ("versionCode".equals(tag)) {
                        // A non-numeric versionCode or fileSize throws NumberFormatException,
                        // which CheckUpdateTask's catch turns into what = 4.
                        if (app != null)
                            app.versionCode = Integer.parseInt(parser.nextText());
                    }else if ("iconUrl".equals(tag)) {
                        if (app != null)
                            app.iconUrl = parser.nextText();
                    }
                    else if ("fileSize".equals(tag)) {
                        if (app != null)
                            app.fileSize = Long.parseLong(parser.nextText());
                    }
                    else if ("fileUrl".equals(tag)) {
                        if (app != null)
                            app.fileUrl = parser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tag = parser.getName();
                    if ("app".equals(tag)) {
                        if (app != null) {
                        }
                    }
                    break;
            }
            event = parser.next();
        }
        return app;
    }

    /**
     * Does nothing until a check has stored upgradeInfo. The download runs on its own thread with
     * the temp folder and reports back through onFinished.
     */
    public void startUpdateDownload() {
    	if (upgradeInfo == null) {
    		return;
    	}
		DownloadTask download = new DownloadTask(context, this, upgradeInfo, handler, FolderPaths.tmpDir(context));
		new Thread(download).start();
    }

	public void setUpdateHandler(Handler handler) {
		this.updateHandler = handler;
	}
	
	public void startUpdateCheckThread() {
		UpdateCheckTask apkCheckTask = new UpdateCheckTask(this);
		new Thread(apkCheckTask).start();
	}

	@Override
	public void onFailed(String error) {
		
	}

	@Override
	public void onFinished(String savedFilePath) {
		// Hands the finished AppInfo to the UI as what = 2.
		updateHandler.obtainMessage(2, upgradeInfo).sendToTarget();
	}
	
	public void checkAndShowUpdate() {
	    // Indeterminate, cancelable wait dialog; CheckUpdateTask dismisses it after the check, and
	    // the offline branch dismisses it at once.
	    ProgressDialog checkDialog = ProgressDialog.show(context, "", context.getString(R.string.update_show_ing), true, true);
	    if (NetworkUtils.isNetworkConnected(context)) {
		    CheckUpdateTask task = new CheckUpdateTask(this, checkDialog);
		    (new Thread(task)).start();
	    } else {
	    	Toast toast = Toast.makeText(context, R.string.check_network_state, Toast.LENGTH_SHORT);
	    	toast.show();
	    	checkDialog.dismiss();
	    }
	}
}
