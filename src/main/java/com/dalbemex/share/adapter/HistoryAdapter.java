/*
 * Backs the transfer history list: each row is a DownloadInfo drawn by getView and bindView, and
 * onItemClick turns a tap on a row into a cancel, retry, install or open action. The shown list is
 * items. itemsById indexes it by message id so repeats are dropped, and itemsByKey keeps one app
 * item per package and priority so a newer app transfer takes the older row's place at the top.
 * Rendering and click handling test the same fields in the same order: outgoing, uploadPending and
 * percent, then isActive with status, then isCancelled, autoStart, resumable and type.
 * HistoryHandler and UploadCancelTask finish work that starts here.
 */
package com.dalbemex.share.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.helper.FileOpener;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.data.ReceivedFileDao;
import com.dalbemex.settings.PrefsHelper;
import com.dalbemex.contacts.d.DownloadUtil;
import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.dankesharehotspot.service.SocketServiceFacade;
import com.dalbemex.share.activity.PicPreviewActivity;
import com.dalbemex.share.download.FileDeleteTask;
import com.dalbemex.share.mode.ShareMode;
import com.dalbemex.share.userinfo.UserInfo;
import com.dalbemex.share.userinfo.UserInfoDao;
import com.dalbemex.share.util.EventReporter;
import com.dalbemex.share.util.HeadBitmapLoader;
import com.dalbemex.share.util.HeadLoader;
import com.dalbemex.share.util.ImageLoader;
import com.dalbemex.share.view.HistoryListLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * @description 传输历史记录列表中的任务项目适配器
 * 
 */
public class HistoryAdapter extends BaseAdapter{
	/**
	 * Rows in display order; getCount, getItem and getView all index into it. It is the same list
	 * object passed to the constructor, not a copy, and HistoryHandler removes from it directly.
	 */
	public final List items;
	/**
	 * Message id to item, used by addItem and setItems to skip repeats and by removeItem,
	 * cancelItem and getItemById for lookups. With the one-argument constructor this is a
	 * ConcurrentHashMap, which throws NullPointerException on a null msgId.
	 */
	Map<String, DownloadInfo> itemsById;
	
	/**
	 * Key is getPackageName() joined with getPriority(), e.g. package "a.apk" with priority 2 gives
	 * "a.apk2". Removal must rebuild the key with the same priority the item had when it was
	 * stored.
	 */
	private Map<String, DownloadInfo> itemsByKey;
	
	/**
	 * Receives FileDeleteTask results after an install. A plain Handler binds to the looper of the
	 * thread that creates it, so the adapter must be built on the UI thread for these updates to
	 * touch the list safely.
	 */
	private Handler handler = new HistoryHandler(this);

	/**
	 * typeIconLoader draws the type thumbnail and contactHeadLoader the peer's head; bindView sets
	 * a default drawable before each load so a recycled row never shows the previous row's image
	 * meanwhile.
	 */
	public ImageLoader typeIconLoader;
	public HeadLoader headLoader;
	public HeadBitmapLoader contactHeadLoader;
	
	/**
	 * Source of the current category filter read by addItem; only the one-argument constructor
	 * sets it, so addItem needs an adapter built that way.
	 */
	private HistoryListLayout categorySelector;
	private LayoutInflater inflater;
	Context context;

	private ReceivedFileDao transferDao;

	/**
	 * This device's client serial number, compared with getSenderSerial() to find items this
	 * device sent; getView fetches it again while it is still null.
	 */
	private String userId;
	
	/**
	 * Source icons for the status text, given bounds in the constructor because
	 * setCompoundDrawables draws nothing for a drawable whose bounds were never set.
	 */
	private Drawable kuaipanIcon;
	private Drawable marketIcon;
	private Drawable directIcon;
	private Drawable waitIcon;

	/**
	 * Fill colors for the progress layer: uploadColor on outgoing rows, downloadColor on all
	 * others.
	 */
	private int uploadColor;
	private int downloadColor;

	/**
	 * Local user's profile shown on outgoing rows; setTransferInfo replaces it after construction.
	 */
	private UserInfo transferInfo;

	private UserInfoDao transferManager;

	/**
	 * Starts empty with a LinkedList and a ConcurrentHashMap, then stores the category filter that
	 * addItem depends on.
	 */
	public HistoryAdapter(Context context, HistoryListLayout categorySelector){
		this(context, new LinkedList(), new ConcurrentHashMap<String, DownloadInfo>());
		this.categorySelector = categorySelector;
	}
	
	/**
	 * Keeps the given list and map by reference, so the caller and the adapter see the same
	 * contents. Everything bindView needs is prepared here: user info, loaders, DAO, device
	 * serial, sized icons and progress colors.
	 */
	public HistoryAdapter(Context context, List list, Map map){
		this.context = context;
		inflater = LayoutInflater.from(context);
		transferManager = UserInfoDao.getInstance(context);
		// May be null; bindView then keeps the default head and an empty name for outgoing rows.
		this.transferInfo = transferManager.loadUserInfo();
		this.items = list;
		typeIconLoader = new ImageLoader(context,
				R.drawable.default_app, R.drawable.default_picture_receive,
				R.drawable.default_music_receive,
				R.drawable.default_video_receive,
				R.drawable.default_file, 
				R.drawable.default_contact);
		headLoader = new HeadLoader(context, R.drawable.default_head);
		contactHeadLoader = new HeadBitmapLoader(context, R.drawable.default_head);
		this.itemsById = map;
		this.itemsByKey = new HashMap<String, DownloadInfo>();
		transferDao = ReceivedFileDao.getInstance(context);
		// May still be null at this point; getView retries the lookup before binding.
		userId = PrefsHelper.getClientSerialNumber(context);
		kuaipanIcon = context.getResources().getDrawable(R.drawable.transfer_kuaipan);
		kuaipanIcon.setBounds(0, 0, kuaipanIcon.getMinimumWidth(), kuaipanIcon.getMinimumHeight());
		marketIcon = context.getResources().getDrawable(R.drawable.transfer_market);
		marketIcon.setBounds(0, 0, marketIcon.getMinimumWidth(), marketIcon.getMinimumHeight());
		directIcon = context.getResources().getDrawable(R.drawable.transfer_direct);
		directIcon.setBounds(0, 0, directIcon.getMinimumWidth(), directIcon.getMinimumHeight());
		waitIcon = context.getResources().getDrawable(R.drawable.transfer_wait);
		waitIcon.setBounds(0, 0, waitIcon.getMinimumWidth(), waitIcon.getMinimumHeight());
		
		uploadColor = context.getResources().getColor(R.color.upload_progress_color);
		downloadColor = context.getResources().getColor(R.color.download_progress_color);
	}

	/**
	 * Sets every visible part of a row that may be recycled, so each field is either reset or
	 * written on every call; a field skipped here would keep the previous row's content.
	 */
	private void bindView(View view, ViewHolder holder,
			final DownloadInfo item) {
		// Cleared first; only uploads and active items in states 1 to 3 set a status again below.
		holder.statusText.setCompoundDrawables(null, null, null, null);
		holder.statusText.setText("");
		// An outgoing pending upload reads uploading only below 100 percent; at 100 the status
		// stays empty.
		if(item.outgoing && item.uploadPending){
			if(item.getPercent() < 100){
				holder.statusText.setText(R.string.uploading_);
			}
		}
		// Reset before the branch because an outgoing row with no user info sets neither field.
		holder.headIcon.setImageResource(R.drawable.default_head);
		holder.headNameText.setText("");
		// outgoing rows show the local user's account; other rows show the peer, with the head
		// looked up by getSenderSerial().
		if(item.outgoing){
			if(transferInfo != null){
				holder.headNameText.setText(transferInfo.getAccountName());
				holder.headIcon.setImageBitmap(transferInfo.getPhoto());
			}
		}else{
			holder.headNameText.setText(item.getSenderName());//对方昵称
			contactHeadLoader.display(holder.headIcon, item.getSenderSerial());
		}
		// getDisplayName and totalSizeText are shown as given, with no formatting here.
		holder.nameText.setText(item.getDisplayName());
		holder.sizeText.setText(item.totalSizeText);
		// States 1, 2 and 3 only apply while isActive() is true. State 1 shows waiting, states 2
		// and 3 show downloading, and both get the source icon.
		if(item.isActive() && (1 == item.getStatus() || 2 == item.getStatus() || 3 == item.getStatus())){
			if(1 == item.getStatus()){
				//等待中
				holder.statusText.setText(R.string.waiting);
			}else{
				holder.statusText.setText(R.string.downloading_);
			}
			// The icon comes from transferType through getStatusDrawable and sits to the left of
			// the status text.
			Drawable statusDrawable = getStatusDrawable(item);
			holder.statusText.setCompoundDrawables(statusDrawable, null, null, null);
		}
		if(item.outgoing){
			// outgoing rows key their images by different fields: app by package name,
			// picture/music/video by media id, file by full path, contact by getContactId().
			if("app".equals(item.getType())){
				// Each branch shows one of the two image views and hides the other, because a
				// recycled row may have shown the other one. The tag is set to the current key
				// before displayImage runs.
				holder.appIcon.setVisibility(View.VISIBLE);
				holder.pictureIcon.setVisibility(View.GONE);
				holder.appIcon.setTag(item.getPackageName());
				holder.appIcon.setImageResource(R.drawable.default_app);
				typeIconLoader.displayImage(holder.appIcon, item.getType(), item.getPackageName());
			}else if("picture".equals(item.getType())){
				holder.pictureIcon.setVisibility(View.VISIBLE);
				holder.appIcon.setVisibility(View.GONE);
				holder.pictureIcon.setTag(item.mediaId);
				holder.pictureIcon.setImageResource(R.drawable.default_picture_receive);
				typeIconLoader.displayImage(holder.pictureIcon, item.getType(), item.mediaId + "");
			}else if("music".equals(item.getType())){
				holder.pictureIcon.setVisibility(View.VISIBLE);
				holder.appIcon.setVisibility(View.GONE);
				holder.pictureIcon.setTag(item.mediaId);
				holder.pictureIcon.setImageResource(R.drawable.default_music_receive);
				typeIconLoader.displayImage(holder.pictureIcon, item.getType(), item.mediaId + "");
			}else if("video".equals(item.getType())){
				holder.pictureIcon.setVisibility(View.VISIBLE);
				holder.appIcon.setVisibility(View.GONE);
				holder.pictureIcon.setTag(item.mediaId);
				holder.pictureIcon.setImageResource(R.drawable.default_video_receive);
				typeIconLoader.displayImage(holder.pictureIcon, item.getType(), item.mediaId + "");
			}else if("file".equals(item.getType())){
				holder.pictureIcon.setVisibility(View.VISIBLE);
				holder.appIcon.setVisibility(View.GONE);
				holder.pictureIcon.setTag(item.mediaId);
				holder.pictureIcon.setImageResource(R.drawable.default_file);
				typeIconLoader.displayImage(holder.pictureIcon, item.getType(), item.getFullPath() + "");
			}else if("contact".equals(item.getType())){
				holder.appIcon.setVisibility(View.VISIBLE);
				holder.pictureIcon.setVisibility(View.GONE);
				holder.appIcon.setTag(item.getContactId());
				holder.appIcon.setImageResource(R.drawable.default_contact);
				typeIconLoader.displayImage(holder.appIcon, item.getType(), item.getContactId() + "");
			}
		}else{
			// Other rows key every type's image by getIconKey().
			if("app".equals(item.getType())){
				holder.appIcon.setVisibility(View.VISIBLE);
				holder.pictureIcon.setVisibility(View.GONE);
				holder.appIcon.setTag(item.getIconKey());
				holder.appIcon.setImageResource(R.drawable.default_app);
				typeIconLoader.displayImage(holder.appIcon, item.getType(), item.getIconKey());
			}else if("picture".equals(item.getType())){
				holder.appIcon.setVisibility(View.GONE);
				holder.pictureIcon.setVisibility(View.VISIBLE);
				holder.pictureIcon.setTag(item.getIconKey());
				holder.pictureIcon.setImageResource(R.drawable.default_picture_receive);
				typeIconLoader.displayImage(holder.pictureIcon, item.getType(), item.getIconKey());
			}else if("music".equals(item.getType())){
				holder.appIcon.setVisibility(View.GONE);
				holder.pictureIcon.setVisibility(View.VISIBLE);
				holder.pictureIcon.setTag(item.getIconKey());
				holder.pictureIcon.setImageResource(R.drawable.default_music_receive);
				typeIconLoader.displayImage(holder.pictureIcon, item.getType(), item.getIconKey());
			}else if("video".equals(item.getType())){
				holder.appIcon.setVisibility(View.GONE);
				holder.pictureIcon.setVisibility(View.VISIBLE);
				holder.pictureIcon.setTag(item.getIconKey());
				holder.pictureIcon.setImageResource(R.drawable.default_video_receive);
				typeIconLoader.displayImage(holder.pictureIcon, item.getType(), item.getIconKey());
			}else if("file".equals(item.getType())){
				holder.appIcon.setVisibility(View.GONE);
				holder.pictureIcon.setVisibility(View.VISIBLE);
				holder.pictureIcon.setTag(item.getIconKey());
				holder.pictureIcon.setImageResource(R.drawable.default_file);
				typeIconLoader.displayImage(holder.pictureIcon, item.getType(), item.getIconKey());
			}else if("contact".equals(item.getType())){
				holder.appIcon.setVisibility(View.VISIBLE);
				holder.pictureIcon.setVisibility(View.GONE);
				holder.appIcon.setTag(item.getIconKey());
				holder.appIcon.setImageResource(R.drawable.default_contact);
				typeIconLoader.displayImage(holder.appIcon, item.getType(), item.getIconKey());
			}
		}
		// The two directions read progress from different places: outgoing rows use getPercent()
		// and getProgressText(), other rows use the progress field.
		if(item.outgoing){
			holder.progressBar.setProgress(item.getPercent());
			holder.successText.setText(item.getProgressText());
			holder.rapidityText.setText(item.speedText);
			// Reaches the fill through the progress drawable: a LayerDrawable whose R.id.progress
			// layer is a ScaleDrawable wrapping a GradientDrawable; any other drawable structure
			// in the layout throws ClassCastException. The color is written on every bind because
			// a recycled row may have shown the other direction.
			GradientDrawable gd = (GradientDrawable) ((ScaleDrawable)((LayerDrawable)holder.progressBar.getProgressDrawable()).findDrawableByLayerId(R.id.progress)).getDrawable();
			gd.setColor(uploadColor);
		}else{
			// For example, progress 42 sets the bar to 42 and the text to 42%.
			holder.progressBar.setProgress(item.progress);
			holder.successText.setText(item.progress + "%");
			holder.rapidityText.setText(item.speedText);
			GradientDrawable gd = (GradientDrawable) ((ScaleDrawable)((LayerDrawable)holder.progressBar.getProgressDrawable()).findDrawableByLayerId(R.id.progress)).getDrawable();
			gd.setColor(downloadColor);
		}
		// Runs last so its visibility choices for the badge and progress area are the final ones.
		bindStatusIcon(item, holder);
	}
	
	/**
	 * 
	 * @description 绑定正在进行的传输任务的状态图标
	 * @param item
	 * @param holder
	 * void
	 */
	@SuppressWarnings("deprecation")
	private void bindStatusIcon(final DownloadInfo item, ViewHolder holder) {
		// Both start hidden and each branch shows only what the row needs, so a recycled row never
		// keeps an old badge or progress area.
		holder.statusIcon.setVisibility(View.GONE);
		holder.progressLayout.setVisibility(View.GONE);

		if (item.outgoing) {
			// Progress is shown while the upload is pending and below 100 percent; any other
			// outgoing row, including a finished one, gets the uploaded badge.
			if(item.uploadPending && item.getPercent() < 100){
				holder.progressLayout.setVisibility(View.VISIBLE);
			} else {
				holder.statusIcon.setImageResource(R.drawable.icon_uploaded);
				holder.statusIcon.setVisibility(View.VISIBLE);
			}
		}else{
			// Status 3 shows the progress area here, before the sender test, so it stays visible
			// whichever branch below runs.
			if (item.isActive() && 3 == item.getStatus()) {
				holder.progressLayout.setVisibility(View.VISIBLE);
			}
			// getSenderSerial() equal to the local userId marks an item this device sent. It must not
			// be null here.
			if (item.getSenderSerial().equals(userId)) {
				holder.statusIcon.setImageResource(R.drawable.icon_uploaded);
				holder.statusIcon.setVisibility(View.VISIBLE);
			} else if (item.isCancelled()) {
				if(item.errorCode2 == 1 || item.errorCode2 == 2){
					return;
				}else{
					if (item.autoStart) {
						holder.statusIcon.setImageResource(R.drawable.icon_upgrade);
						holder.statusIcon.setVisibility(View.VISIBLE);
					} else if (item.resumable) {
						holder.statusIcon.setImageResource(R.drawable.icon_installed);
						holder.statusIcon.setVisibility(View.VISIBLE);
					} else if("app".equals(item.getType())){
						holder.statusIcon.setImageResource(R.drawable.icon_install);
						holder.statusIcon.setVisibility(View.VISIBLE);
					} else {
						holder.statusIcon.setImageResource(R.drawable.icon_received);
						holder.statusIcon.setVisibility(View.VISIBLE);
					}
				}
			} else if (!item.isActive()) {
				if (item.autoStart) {
					holder.statusIcon.setImageResource(R.drawable.icon_upgrade_receive);
					holder.statusIcon.setVisibility(View.VISIBLE);
				} else if (item.resumable) {
					holder.statusIcon.setImageResource(R.drawable.icon_installed);
					holder.statusIcon.setVisibility(View.VISIBLE);
				}
			} else if (item.isActive()) {
				if (item.getStatus() == 1 || item.getStatus() == 2 || item.getStatus() == 3) {
					holder.progressLayout.setVisibility(View.VISIBLE);
				} else if (item.getStatus() == 5 || item.getStatus() == 6) {
					if(item.getStatusCode() == 1 || item.getStatusCode() == 2){
					}else if(item.getStatusCode() == 3){
					}else{
					}
				} else if (item.getStatus() == 4) {
					if("app".equals(item.getType())){
						//应用，需要安装
						if (item.autoStart) {
							holder.statusIcon.setImageResource(R.drawable.icon_upgrade);
							holder.statusIcon.setVisibility(View.VISIBLE);
						} else if (item.resumable) {
						} else {
							holder.statusIcon.setImageResource(R.drawable.icon_install);
							holder.statusIcon.setVisibility(View.VISIBLE);
						}
					}else if("picture".equals(item.getType())){
						//图片
						holder.statusIcon.setImageResource(R.drawable.icon_received);
						holder.statusIcon.setVisibility(View.VISIBLE);
					}else if("music".equals(item.getType())){
						//音乐
						holder.statusIcon.setImageResource(R.drawable.icon_received);
						holder.statusIcon.setVisibility(View.VISIBLE);
					}else if("video".equals(item.getType())){
						//视频
						holder.statusIcon.setImageResource(R.drawable.icon_received);
						holder.statusIcon.setVisibility(View.VISIBLE);
					}else if("file".equals(item.getType())){
						//普通文件
						holder.statusIcon.setImageResource(R.drawable.icon_received);
						holder.statusIcon.setVisibility(View.VISIBLE);
					}else if("contact".equals(item.getType())){
						//联系人
						holder.statusIcon.setImageResource(R.drawable.icon_received);
						holder.statusIcon.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * 
	 * @description 获取对应下载源图标
	 * @param item
	 * @return
	 * Drawable
	 */
	private Drawable getStatusDrawable(final DownloadInfo item) {
		// Chooses by transferType; any other value, null included, gives the wait icon.
		if("kp".equals(item.transferType)){
			return kuaipanIcon;
		}else if("jf".equals(item.transferType)){
			return marketIcon;
		}else if("wifi".equals(item.transferType)){
			return directIcon;
		}else{
			return waitIcon;
		}
	}

	/**
	 * 
	 * @description 取消传输任务
	 * @param item
	 * void
	 */
	private void cancelTask(final DownloadInfo item) {
		// Handles a tap on an outgoing upload that is still pending: the row leaves the list and
		// every index at once, and the peer is told on a separate thread so the UI thread does not
		// wait.
		item.verified = true;
		item.updateProgress(0L);
		this.getItems().remove(item);
		this.itemsById.remove(item.getMsgId());
		if("app".equals(item.getType())){
			// The key is rebuilt from the current priority, so it matches only if priority has not
			// changed since the item was stored.
			this.itemsByKey.remove(item.getPackageName() + item.getPriority());
		}
		// Refreshed before the thread starts so the row disappears at once, whatever the
		// background work takes.
		this.notifyDataSetChanged();
		//通知对方取消传输任务
		new Thread(new UploadCancelTask(this, item)).start();
		// Reported as a completed transfer in QUICKMODE right after the cancel is queued.
		EventReporter.reportTransferComplete(context, item, ShareMode.QUICKMODE);
	}

	/**
	 * 
	 * @description 取消下载任务
	 * @param item
	 * void
	 */
	private void cancelDownload(final DownloadInfo item) {
		// Keeps the row but marks it inactive and unfinished with priority 5, so bindStatusIcon
		// and onItemClick treat it as inactive from then on; a later tap therefore retries it
		// unless only resumable is set. The stop itself is requested by broadcasting the msgId.
		item.setPriority(5);
		item.setActive(false);
		item.setFinished(false);
		this.notifyDataSetChanged();
		Intent intent = new Intent("com.dalbemex.share.DOWNLOAD_TASK_CANCEL");
		intent.putExtra("msgId", item.getMsgId());
		context.sendBroadcast(intent);
	}

	/**
	 * 
	 * @description 重试下载任务
	 * @param item
	 * void
	 */
	private void retryTask(final DownloadInfo item) {
		// When the socket service is not ready only the cannot-connect broadcast goes out and the
		// item is left as it was.
		if(!SocketServiceFacade.isReady()){
			Intent intent = new Intent("com.dalbemex.socket.client.CANNOT_CONNECT_SOCKETSERVER");
			context.sendBroadcast(intent);
		}else{
			// Items already flagged active are skipped, so repeated taps do not restart one.
			if(!item.isActive()){
				// Progress, downloaded bytes and status are cleared so the row binds as a fresh
				// transfer.
				item.setActive(true);
				item.progress = 0;
				item.setDownloadedBytes(0L);
				item.setStatus("");
				// Priority 2 when the upload status is ok, otherwise 1.
				if("ok".equals(item.getUploadStatus())){
					item.setPriority(2);
				}else{
					item.setPriority(1);
				}
				this.notifyDataSetChanged();
				// forceDownload starts the download directly; otherwise the type is requested
				// first.
				if(item.forceDownload){
					DownloadBroadcaster.startDownloadTask(context, item);
				}else{
					DownloadBroadcaster.requestDownloadType(context, item);
				}
			}
		}
	}

	/**
	 * 
	 * @description 安装应用
	 * @param item
	 * void
	 */
	private void startUpload(final DownloadInfo item) {
		// Installs the APK at getFullPath(). Only a result of 0 starts FileDeleteTask, which
		// reports back through handler.
		int result;
		String path = item.getFullPath();
		result = DownloadUtil.installApk(context, new File(path), item.getPackageName());
		if(result == 0){
			new Thread(new FileDeleteTask(item, handler, context, transferDao)).start();
		}
	}

	/**
	 * Stores item under its package-and-priority key in every case; returns true only when another
	 * item already held that key, after removing that older row from items and putting item first.
	 * For example a second "a.apk" at priority 2 takes the first one's place at the top. On false
	 * the caller still has to add item to items.
	 */
	private boolean replaceExisting(final DownloadInfo item) {
		boolean replacing = false;
		DownloadInfo oldItem = itemsByKey.get(item.getPackageName() + item.getPriority());
		itemsByKey.put(item.getPackageName() + item.getPriority(), item);
		if (oldItem != null) {
			items.remove(oldItem);
			items.add(0, item);
			replacing = true;
		}
		return replacing;
	}

	/**
	 * Also shuts down typeIconLoader and contactHeadLoader and drops the source icons, so this is
	 * for discarding the adapter. clearItems keeps them.
	 */
	public void clearAll() {
		items.clear();
		itemsById.clear();
		itemsByKey.clear();
		typeIconLoader.shutdown();
		contactHeadLoader.shutdown();
		kuaipanIcon = null;
		marketIcon = null;
		directIcon = null;
		waitIcon = null;
	}

	/**
	 * 
	 * @description 转包列表项的选择事件
	 * @param adapterView
	 * @param view
	 * @param index
	 * @param id
	 * void
	 */
	public void onItemClick(final AdapterView adapterView, final View view,
			final int index, final long id) {
		// Tests run in this order and the first match wins: a pending outgoing upload below 100
		// percent is cancelled, an active item in states 1 to 3 is cancelled, a picture, music,
		// video or file that isCancelled or is outgoing is opened, and anything else reaches the
		// install and retry rules at the end.
		DownloadInfo item = (DownloadInfo) this.getItem(index);
		if(item.outgoing && item.uploadPending && item.getPercent() < 100){
			cancelTask(item);
		}else if (item.isActive() && (1 == item.getStatus() || 2 == item.getStatus() || 3 == item.getStatus())) {
			cancelDownload(item);
		}else if("picture".equals(item.getType()) && (item.isCancelled() || item.outgoing)){
			//图片
			File file = new File(item.getFullPath());
			if (!file.exists()) {
				Toast.makeText(context, R.string.resource_not_exists, Toast.LENGTH_SHORT).show();
			}else{
				// Opening a picture casts the context to Activity for the transition, so the
				// adapter must be created with an Activity.
				Intent intent = new Intent(context, PicPreviewActivity.class);
				intent.putExtra("imageType", "local");
				intent.putExtra("path", item.getFullPath());
				intent.putExtra("name", item.getDisplayName());
				intent.putExtra("msgId", item.getNumericMsgId());
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(R.anim.activity_zoom_in,R.anim.activity_zoom_out);
			}
		}else if("music".equals(item.getType()) && (item.isCancelled() || item.outgoing)){
			//音乐
			File file = new File(item.getFullPath());
			FileOpener.openFile(context, file);
			if (!file.exists()) {
				Toast.makeText(context, R.string.resource_not_exists, Toast.LENGTH_SHORT).show();
			}
		}else if("video".equals(item.getType()) && (item.isCancelled() || item.outgoing)){
			//视频
			File file = new File(item.getFullPath());
			if (!file.exists()) {
				Toast.makeText(context, R.string.resource_not_exists, Toast.LENGTH_SHORT).show();
			}else{
				FileOpener.openFile(context, file);
			}
		}else if("file".equals(item.getType()) && (item.isCancelled() || item.outgoing)){
			//普通文件
			File file = new File(item.getFullPath());
			if (!file.exists()) {
				Toast.makeText(context, R.string.resource_not_exists, Toast.LENGTH_SHORT).show();
			}else{
				FileOpener.openFile(context, file);
			}
		}else{
			// outgoing items and items this device sent have no further action.
			if(item.outgoing || PrefsHelper.getClientSerialNumber(context).equals(item.getSenderSerial())){
				return;
			}else if(item.isCancelled()){//取消的任务
				if(item.errorCode2 == 1 || item.errorCode2 == 2){
				}else{
					if (item.autoStart) {
						startUpload(item);
					} else if (item.resumable) {
						
					} else {
						if("app".equals(item.getType())){
							startUpload(item);
						}else if("contact".equals(item.getType())){
							retryTask(item);
						}
					}
				}
			}else if(!item.isActive()){
				// Inactive items retry unless resumable is set without autoStart.
				if (item.autoStart) {
					retryTask(item);
				} else if (item.resumable) {
				} else {
					retryTask(item);
				}
			}else if (item.isActive()) {
				if (item.getStatus() == 1 || item.getStatus() == 2 || item.getStatus() == 3) {
					cancelDownload(item);
				} else if (item.getStatus() == 5 || item.getStatus() == 6) {
						if(item.getStatusCode() == 1 || item.getStatusCode() == 2){
						}else if(item.getStatusCode() == 3){
							retryTask(item);
						}else{
							retryTask(item);
						}
				} else if (item.getStatus() == 4) {
					// Status 4 installs apps unless resumable is set without autoStart, and
					// retries contacts.
					if("app".equals(item.getType())){
						//应用，需要安装
						if (item.autoStart) {
							startUpload(item);
						} else if (item.resumable) {
							
						} else {
							startUpload(item);
						}
					}else if("contact".equals(item.getType())){
						//联系人
						retryTask(item);
					}
				}
			}
		}
	}

	/**
	 * 
	 * @description 添加一项
	 * @param item
	 * void
	 */
	public void addItem(DownloadInfo item) {
		// Null items and msgIds already indexed are ignored. An app item first goes through
		// replaceExisting; if it replaced an older row the list refreshes and nothing more is
		// done.
		if (item != null && !itemsById.containsKey(item.getMsgId())) {
			if("app".equals(item.getType())){
				if (replaceExisting(item)) {
					notifyDataSetChanged();
					return;
				}
			}
			// Otherwise the item goes first only when its type equals the selected category or the
			// category is all; getType() must not be null here. This path does not refresh the
			// view, so the caller must call notifyDataSetChanged.
			if(item.getType().equals(categorySelector.getCategory())){
				items.add(0, item);
				itemsById.put(item.getMsgId(), item);
			}else if(categorySelector.getCategory().equals("all")){
				items.add(0, item);
				itemsById.put(item.getMsgId(), item);
			}
		}
	}
	
	public void setTransferInfo(UserInfo transferInfo) {
		this.transferInfo = transferInfo;
	}

	/**
	 * 
	 * @description 移除一项
	 * @param msgId
	 * void
	 */
	public void removeItem(String msgId) {
		// An unknown msgId changes nothing and triggers no refresh; a known one leaves the list,
		// the id index and, for apps, itemsByKey.
		DownloadInfo item = (DownloadInfo)itemsById.remove(msgId);
		if (item != null) {
			items.remove(item);
			if("app".equals(item.getType())){
				this.itemsByKey.remove(item.getPackageName() + item.getPriority());
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * @description 取消一项任务
	 * @param msgId
	 * @param code
	 * void
	 */
	public void cancelItem(String msgId, int code) {
		// Passes code to updateProgress and sets priority 5 before the row is removed; an unknown
		// msgId is ignored.
		DownloadInfo item = (DownloadInfo)itemsById.remove(msgId);
		if (item != null) {
			item.updateProgress(code);
			item.setPriority(5);
			items.remove(item);
			notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds the list under a lock on items from a copy of items2, in items2's order, skipping
	 * msgIds already added.
	 */
	public void setItems(List items2) {
		synchronized (items) {
			this.items.clear();
			List localList = new ArrayList();
			localList.addAll(items2);
			this.itemsById.clear();
			Iterator iterator = localList.iterator();
			while (iterator.hasNext()) {
				DownloadInfo nextItem = (DownloadInfo) iterator.next();
				if (!itemsById.containsKey(nextItem.getMsgId())) {
					// Non-app items always take the add path; an app item takes it only when
					// replaceExisting found no older row with its key. When it did, the later item
					// replaces the earlier one and moves to the front, as in replaceExisting's
					// example.
					if(!"app".equals(nextItem.getType()) || !replaceExisting(nextItem)){
						items.add(nextItem);
						itemsById.put(nextItem.getMsgId(), nextItem);
					}
				}
			}
			notifyDataSetChanged();
		}
	}

	public DownloadInfo getItemById(String msgId) {
		return (DownloadInfo) itemsById.get(msgId);
	}

	public List getItems() {
		return this.items;
	}

	/**
	 * Empties the list and all indexes but keeps loaders and icons, and does not refresh the view.
	 */
	public void clearItems() {
		items.clear();
		itemsById.clear();
		itemsByKey.clear();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever rows are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		if(userId == null){
			userId = PrefsHelper.getClientSerialNumber(context);
		}
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated with a null parent, so the root layout parameters from the XML are not
			// applied.
			convertView = inflater.inflate(R.layout.history_item_, null);
			viewHolder = new ViewHolder(this);
			// The holder caches the child views on the row so later binds of a recycled row skip
			// findViewById.
			convertView.setTag(viewHolder);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.txt_name);
			viewHolder.sizeText = (TextView) convertView.findViewById(R.id.txt_size);
			viewHolder.appIcon = (ImageView) convertView.findViewById(R.id.img_icon);
			viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.img_bar);
			viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			viewHolder.rapidityText = (TextView) convertView.findViewById(R.id.txt_history_item_rapidity);
			viewHolder.statusText = (TextView) convertView.findViewById(R.id.txt_history_item_ru_show);
			viewHolder.successText = (TextView) convertView.findViewById(R.id.txt_history_item_success);
			viewHolder.pictureIcon = (ImageView) convertView.findViewById(R.id.img_pic);
			viewHolder.progressLayout = (RelativeLayout) convertView.findViewById(R.id.layout_history_item_progress_tools);
			viewHolder.headIcon = (ImageView)convertView.findViewById(R.id.img_head);
			viewHolder.headNameText = (TextView)convertView.findViewById(R.id.text_head_name);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		bindView(convertView, viewHolder, (DownloadInfo) items.get(position));
		return convertView;
	}
}
