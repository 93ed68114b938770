package com.dalbemex.share.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.dankesharehotspot.MainActivity;
import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.dankesharehotspot.StartApp;
import com.dalbemex.dankesharehotspot.localwifimode.SourceInfo;
import com.dalbemex.dankesharehotspot.localwifimode.service.TransferTaskStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The sent-history layer of the main screen, over the local-mode transfer list. */
@RunWith(RobolectricTestRunner.class)
public class HistoryListLayoutTest {

	private MainActivity activity;
	private GridView grid;
	private DownloadInfo downloading;
	private DownloadInfo failed;

	@Before
	public void setUp() throws Exception {
		StartApp.prepareHost();
		TransferTaskStore.setContext(RuntimeEnvironment.getApplication());
		// 发出的图片：发送线程登记并加入任务表
		SourceInfo sent = new SourceInfo(2, "beach", "17", "a1a1", 2048L);
		sent.setExt("jpg");
		sent.setSender("me");
		TransferTaskStore.registerPendingTransfer(sent);
		TransferTaskStore.addTask("a1a1", sent.toTask(RuntimeEnvironment.getApplication()));
		// 对方发来的应用正在下载，联系人下载失败
		downloading = received(new SourceInfo(1, "Game", "com.example.game", "b2b2", 4096L), 3);
		failed = received(new SourceInfo(3, "Alice", "42", "c3c3", 64L), 5);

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
		info.setPaused(true);
		info.setStatus(state);
		return info;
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
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("Alice", nameAt(0));
		assertEquals("beach", nameAt(2));

		activity.findViewById(R.id.layout_main_top_history_type).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.layout_guide_view_menu_pic).performClick();
		idle();

		assertEquals("picture", activity.getShareView().getCategory());
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("beach", nameAt(0));
	}

	@Test
	public void tapOnDownloadingItemCancelsIt() {
		tap(downloading);
		Intent cancel = lastBroadcast("com.dalbemex.share.DOWNLOAD_TASK_CANCEL");
		assertEquals("b2b2", cancel.getStringExtra("msgId"));
		assertFalse(downloading.isPaused());
		assertEquals(Integer.valueOf(5), downloading.getPriority());
	}

	@Test
	public void tapOnFailedItemRetriesOnlyWithAConnection() {
		tap(failed);
		assertTrue(lastBroadcast("com.dalbemex.socket.client.CANNOT_CONNECT_SOCKETSERVER") != null);
		assertTrue(failed.isPaused());
		assertEquals(5, failed.getState());
	}
}
