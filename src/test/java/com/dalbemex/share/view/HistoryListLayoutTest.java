package com.dalbemex.share.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.dankesharehotspot.MainActivity;
import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.dankesharehotspot.StartApp;
import com.dalbemex.dankesharehotspot.localwifimode.SourceInfo;
import com.dalbemex.dankesharehotspot.localwifimode.service.TransferTaskStore;
import com.dalbemex.share.activity.PicPreviewActivity;
import com.dalbemex.share.util.HeadBitmapLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

/** The sent-history layer of the main screen, over the local-mode transfer list. */
@RunWith(RobolectricTestRunner.class)
public class HistoryListLayoutTest {

	private MainActivity activity;
	private GridView grid;
	private DownloadInfo downloading;
	private DownloadInfo failed;
	private DownloadInfo finished;
	private File picture;

	@Before
	public void setUp() throws Exception {
		StartApp.prepareHost();
		TransferTaskStore.setContext(RuntimeEnvironment.getApplication());
		// 发出的图片：发送线程登记并加入任务表
		picture = write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "beach.jpg"));
		SourceInfo sent = new SourceInfo(2, "beach", "17", "a1a1", 2048L);
		sent.setExt("jpg");
		sent.setSender("me");
		sent.setExtraPath(picture.getPath());
		TransferTaskStore.registerPendingTransfer(sent);
		TransferTaskStore.addTask("a1a1", sent.toTask(RuntimeEnvironment.getApplication()));
		// 对方发来的应用正在下载，联系人下载失败
		downloading = received(new SourceInfo(1, "Game", "com.example.game", "b2b2", 4096L), 3);
		failed = received(new SourceInfo(3, "Alice", "42", "c3c3", 64L), 5);
		SourceInfo app = new SourceInfo(1, "Notes", "com.example.notes", "f6f6", 3L);
		app.setExt("apk");
		finished = received(app, 4);
		write(new File(finished.getFullPath()));

		activity = (MainActivity) StartApp.launch();
		activity.findViewById(R.id.layout_main_top_to_shareview).performClick();
		idle();
		grid = (GridView) activity.getShareView().findViewById(R.id.list_content);
	}

	@After
	public void tearDown() {
		TransferTaskStore.clearAll();
	}

	private static DownloadInfo received(SourceInfo source, int state) {
		source.setSender("peer");
		TransferTaskStore.prependPendingTask(source);
		DownloadInfo info = (DownloadInfo) TransferTaskStore.getTasksByType("all").get(0);
		info.setActive(true);
		info.setStatus(state);
		return info;
	}

	private static File write(File file) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		return file;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String nameAt(int position) {
		View row = grid.getAdapter().getView(position, null, grid);
		return ((TextView) row.findViewById(R.id.txt_name)).getText().toString();
	}

	private void tap(DownloadInfo item) {
		List items = activity.getShareView().adapter.getItems();
		int position = items.indexOf(item);
		grid.performItemClick(grid, position, position);
		idle();
	}

	private Intent lastBroadcast(String action) {
		List<Intent> intents = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (int i = intents.size() - 1; i >= 0; i--) {
			if (action.equals(intents.get(i).getAction())) {
				return intents.get(i);
			}
		}
		return null;
	}

	@Test
	public void listsSentItemsAndFiltersByCategory() {
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("Notes", nameAt(0));
		assertEquals("beach", nameAt(3));

		activity.findViewById(R.id.layout_main_top_history_type).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.layout_guide_view_menu_pic).performClick();
		idle();

		assertEquals("picture", activity.getShareView().getCategory());
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("beach", nameAt(0));
	}

	@Test
	public void clearingAtCloseEndsTheSenderHeadWorker() throws Exception {
		HeadBitmapLoader loader = activity.getShareView().adapter.contactHeadLoader;
		Field worker = HeadBitmapLoader.class.getDeclaredField("loaderThread");
		worker.setAccessible(true);
		nameAt(0);
		StartApp.await("the head worker", () -> worker.get(loader) != null);
		Thread thread = (Thread) worker.get(loader);
		// what the screen's onDestroy calls
		activity.getShareView().clearItems();
		StartApp.await("the head worker to end", () -> !thread.isAlive());
	}

	@Test
	public void tapOnDownloadingItemCancelsIt() {
		int position = activity.getShareView().adapter.getItems().indexOf(downloading);
		View row = grid.getAdapter().getView(position, null, grid);
		TextView status = (TextView) row.findViewById(R.id.txt_history_item_ru_show);
		String downloadingText = activity.getString(R.string.downloading_);
		assertEquals(downloadingText, status.getText().toString());
		tap(downloading);
		Intent cancel = lastBroadcast("com.dalbemex.share.DOWNLOAD_TASK_CANCEL");
		assertEquals("b2b2", cancel.getStringExtra("msgId"));
		assertFalse(downloading.isActive());
		assertEquals(Integer.valueOf(5), downloading.getPriority());
		// the row, bound again as the grid recycles it, no longer says it is downloading
		grid.getAdapter().getView(position, row, grid);
		assertFalse(downloadingText.equals(status.getText().toString()));
	}

	@Test
	public void tapOnFailedItemRetriesOnlyWithAConnection() {
		tap(failed);
		assertTrue(lastBroadcast("com.dalbemex.socket.client.CANNOT_CONNECT_SOCKETSERVER") != null);
		assertTrue(failed.isActive());
		assertEquals(5, failed.getStatus());
	}

	@Test
	public void tapOnFinishedAppInstallsItAndOnSentPictureOpensIt() {
		tap(finished);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(finished.getFullPath(), install.getData().getPath());

		tap((DownloadInfo) TransferTaskStore.getTask("a1a1"));
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(PicPreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(picture.getPath(), preview.getStringExtra("path"));
	}

	@Test
	public void reopenedHistoryStillLoadsRowImages() throws Exception {
		Thread.sleep(300);
		idle();
		// 对方应用的图标缓存在接收时才写入
		Bitmap icon = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		icon.compress(Bitmap.CompressFormat.PNG, 100, png);
		TransferTaskStore.saveFile("b2b2", png.toByteArray());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		activity.findViewById(R.id.layout_main_top_to_shareview).performClick();
		idle();

		int position = activity.getShareView().adapter.getItems().indexOf(downloading);
		ImageView view = (ImageView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.img_icon);
		StartApp.await("the app's cached icon", () -> view.getDrawable().getIntrinsicWidth() == 7);
	}
}
