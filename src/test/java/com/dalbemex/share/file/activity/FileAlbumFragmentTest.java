package com.dalbemex.share.file.activity;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import com.dalbemex.dankesharehotspot.PhoneTabs;
import com.dalbemex.dankesharehotspot.StartApp;
import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.mina.client.service.FileMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileAlbumFragmentTest {

	@Test
	public void browsesFoldersInGridAndListAndSendsAFile() throws Exception {
		PhoneTabs.prepareHost();
		File root = Environment.getExternalStorageDirectory();
		File docs = new File(root, "Docs");
		docs.mkdirs();
		new File(root, "Empty").mkdirs();
		File notes = new File(docs, "notes.txt");
		FileOutputStream out = new FileOutputStream(notes);
		out.write("hello".getBytes());
		out.close();
		PhoneTabs tabs = new PhoneTabs();
		FileAlbumFragment fragment = (FileAlbumFragment) tabs.open(4);
		StartApp.await("2 folders", () -> fragment.gridAdapter.getCount() == 2);
		assertEquals("Docs", ((FileInfo) fragment.gridAdapter.getItem(0)).getName());

		// a folder made, then deleted, while the tab is open is listed, then gone
		File made = new File(root, "Made");
		made.mkdirs();
		StartApp.await("3 folders", () -> fragment.gridAdapter.getCount() == 3);
		made.delete();
		StartApp.await("2 folders again", () -> fragment.gridAdapter.getCount() == 2);

		// an empty folder shows the empty text; back returns to the root
		PhoneTabs.tap(fragment.fileGridView, 1);
		assertEquals(View.VISIBLE, fragment.getView().findViewById(0xff0001).getVisibility());
		tabs.panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, fragment.gridAdapter.getCount());

		// the list view shows the same folder, and a tap opens it and selects the file
		fragment.getView().findViewById(R.id.changeView).performClick();
		assertEquals(View.VISIBLE, fragment.fileListView.getVisibility());
		assertEquals(2, fragment.fileListAdapter.getCount());
		PhoneTabs.tap(fragment.fileListView, 0);
		assertEquals(1, fragment.fileListAdapter.getCount());
		PhoneTabs.tap(fragment.fileListView, 0);
		FileMessage sent = (FileMessage) PhoneTabs.sent();
		assertEquals(notes.getPath(), sent.getFilePath());
		assertEquals("notes.txt", sent.getFileName());
		assertEquals(5, sent.getFileSize());
	}
}
