/*
 * Shows a DownloadTask's progress in a single ongoing notification, driven by messages the task
 * sends with itself as msg.obj. Message 0 builds the notification, and 1 updates the percentage
 * and progress bar on that same Notification object. Messages 2, -1 and -100 remove it, the last
 * two also showing an error or cancel toast. Because every call uses notificationId, each update
 * replaces the shown notification instead of adding another.
 */
package com.dalbemex.share.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.ilauncher2.market.download.DownloadItem;

public class DownloadNotifier extends Handler {

	private final static String TAG = DownloadNotifier.class.getSimpleName();

	private Context context;

	private NotificationManager notificationManager;

	/**
	 * Fixed id shared by every notify and cancel call here, so one notifier shows at most one
	 * notification at a time.
	 */
	private int notificationId = -1;

	/**
	 * Null until message 0 arrives; progress messages before that are ignored.
	 */
	private Notification notification = null;

	public DownloadNotifier(Context context) {
		this.context = context;
		this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private Notification createNotification(int id, String fileName) {
		Notification notification;
		long when = System.currentTimeMillis();
		notification = new Notification(android.R.drawable.stat_sys_download, "", when);
		notification.flags = 2;// 该Notification不能被remove掉

		RemoteViews contentView = new RemoteViews(context.getPackageName(),R.layout.market_download_notification_layout);
		contentView.setTextViewText(R.id.fileName, fileName);
		contentView.setImageViewResource(R.id.imageView,android.R.drawable.stat_sys_download);
		contentView.setTextViewText(R.id.rate, "0%");
		
		notification.contentView = contentView; // 首次显示时填写初始值，以后在handleMessage中更新

		// Tapping opens the app's launch activity with the extra notice_to_place=download; with no
		// launch intent an empty Intent is used.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent == null) {
			intent = new Intent();
		}
		intent.putExtra("notice_to_place", "download");
		// FLAG_UPDATE_CURRENT keeps an existing PendingIntent for request code 0 but replaces its
		// extras with these.
		notification.contentIntent = PendingIntent.getActivity(context, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		notificationManager.notify(notificationId, notification); // 第一次显示时，直接用DownloadNotifier中的notificationManager来显示
		return notification; // 把该notification返回给DownloadNotifier，将其设置为DownloadNotifier的notification，以后更新都作用于它
	}

	@Override
	public void handleMessage(Message msg) {
		DownloadTask task = (DownloadTask) msg.obj;
		DownloadItem it = task.getItem();
		switch (msg.what) {
		case 0:// 在这里初始化Notification
			notification = createNotification(notificationId, it.getDisplayName());
			break;
		case 1://一定notification已经创建过，只是在这里改状态而已
			if(notification !=null){
				RemoteViews contentView = notification.contentView;
				// Percent of bytes downloaded, rounded: 250 of 1000 gives 25. In DownloadTask this
				// message is sent only after prepareRanges has fixed a size above 0, so the total
				// is never zero here.
				int rate = (int) Math.round(task.getDownloadedSize() * 100.0 / task.getTotalSize());
				contentView.setTextViewText(R.id.rate, rate + "%");
				contentView.setProgressBar(R.id.progress, 100, rate,	false);
				notificationManager.notify(notificationId, notification);
			}
			break;
		case 2:
			notificationManager.cancel(notificationId);
			break;
		case -1:
			notificationManager.cancel(notificationId);
			Toast.makeText(context, task.getItem().getDisplayName()+context.getString(R.string.download_error), Toast.LENGTH_LONG).show();
			break;
		case -100:
			notificationManager.cancel(notificationId);
			Toast.makeText(context, task.getItem().getDisplayName()+context.getString(R.string.download_cancel), Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
}
