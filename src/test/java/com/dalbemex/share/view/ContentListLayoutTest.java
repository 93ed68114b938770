package com.dalbemex.share.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.dankesharehotspot.MainActivity;
import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.dankesharehotspot.StartApp;
import com.dalbemex.dankesharehotspot.localwifimode.SourceInfo;
import com.dalbemex.data.ReceivedFileDao;
import com.dalbemex.share.activity.PicPreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The received list of the main screen, over the received_file table. */
@RunWith(RobolectricTestRunner.class)
public class ContentListLayoutTest {

	private MainActivity activity;
	private ListView list;
	private File apk;
	private File picture;
	private File notes;

	@Before
	public void setUp() throws Exception {
		StartApp.prepareHost();
		// 本地模式下载完成后保存的记录
		apk = receive(new SourceInfo(1, "Game", "com.example.game", "b2b2", 3L), "apk");
		picture = receive(new SourceInfo(2, "beach", "17", "a1a1", 3L), "jpg");
		notes = receive(new SourceInfo(7, "notes", "3", "d4d4", 3L), "txt");
		// 保存后通知线程发出的 RECEIVED_SUCCESS 先发完
		awaitReceivedSuccess(3);

		activity = (MainActivity) StartApp.launch();
		activity.findViewById(R.id.img_main_bottom_received).performClick();
		list = (ListView) activity.createListView().findViewById(R.id.list_content);
		waitForCount(3);
	}

	private static File receive(SourceInfo source, String ext) throws Exception {
		source.setExt(ext);
		source.setSender("peer");
		DownloadInfo info = source.toTask(RuntimeEnvironment.getApplication());
		File file = new File(info.getFullPath());
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		ReceivedFileDao.getInstance(RuntimeEnvironment.getApplication())
				.saveReceivedItem(RuntimeEnvironment.getApplication(), info, "", "");
		return file;
	}

	private void waitForCount(int count) throws Exception {
		StartApp.await(count + " received rows", () -> list.getAdapter().getCount() == count);
	}

	private View row(String name) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.text_name)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	private Intent tap(String name) {
		row(name).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void listsReceivedFilesAndFiltersByCategory() throws Exception {
		assertEquals(3, list.getAdapter().getCount());
		activity.findViewById(R.id.layout_main_top_history_type).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.layout_guide_view_menu_app).performClick();
		waitForCount(1);
		row("Game");
	}

	@Test
	public void fileReceivedWhileOpenShowsAtTheTopAndKeepsTheFilterWorking() throws Exception {
		receive(new SourceInfo(7, "report", "3", "e5e5", 3L), "pdf");
		waitForCount(4);
		View top = list.getAdapter().getView(0, null, list);
		assertEquals("report", ((TextView) top.findViewById(R.id.text_name)).getText().toString());
		activity.findViewById(R.id.layout_main_top_history_type).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.layout_guide_view_menu_file).performClick();
		activity.findViewById(R.id.img_main_bottom_received).performClick();
		waitForCount(2);
	}

	/**
	 * Waits for the notifier threads' RECEIVED_SUCCESS broadcasts, counted, as the row id they carry
	 * is read on a connection other threads also insert on; the list is copied, as they add to it.
	 */
	private static void awaitReceivedSuccess(int count) throws Exception {
		StartApp.await(count + " RECEIVED_SUCCESS", () -> {
			int n = 0;
			for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().toArray(new Intent[0])) {
				if (intent != null && "com.dalbemex.share.RECEIVED_SUCCESS".equals(intent.getAction())) {
					n++;
				}
			}
			return n >= count;
		});
	}

	@Test
	public void tapOpensInstallsOrPreviews() {
		Intent open = tap("notes");
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(notes.getAbsolutePath(), open.getData().getPath());

		Intent install = tap("Game");
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());

		Intent preview = tap("beach");
		assertEquals(PicPreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(picture.getAbsolutePath(), preview.getStringExtra("path"));
	}

	@Test
	public void deleteRemovesRowRecordAndFile() throws Exception {
		row("notes").findViewById(R.id.txt_delete).performClick();
		waitForCount(2);
		assertFalse(notes.exists());
		assertEquals(2, ReceivedFileDao.getInstance(activity).getAll(activity).size());
	}
}
