package com.dalbemex.share.video.activity;

import static org.junit.Assert.assertEquals;

import android.provider.MediaStore.Video.Media;
import android.view.KeyEvent;
import android.view.View;

import com.dalbemex.dankesharehotspot.PhoneTabs;
import com.dalbemex.mina.client.service.VideoMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {

	@Test
	public void listsAlbumsThenVideosSendsOneAndGoesBack() throws Exception {
		PhoneTabs.prepareHost();
		File clip = File.createTempFile("clip", ".mp4");
		PhoneTabs.insert(Media.EXTERNAL_CONTENT_URI, Media.DATA, clip.getPath(), Media.TITLE, "Clip",
				Media.DISPLAY_NAME, "clip.mp4", Media.BUCKET_ID, 5, Media.BUCKET_DISPLAY_NAME, "Movies",
				Media.DATE_ADDED, 10, Media.SIZE, 9000);
		PhoneTabs tabs = new PhoneTabs();
		VideoFragment fragment = (VideoFragment) tabs.open(3);
		PhoneTabs.awaitCount("album", fragment.albumGrid, 1);
		PhoneTabs.tap(fragment.albumGrid, 0);
		PhoneTabs.awaitCount("video", fragment.videoGrid, 1);
		assertEquals(View.VISIBLE, fragment.videoGrid.getVisibility());
		PhoneTabs.tap(fragment.videoGrid, 0);
		VideoMessage sent = (VideoMessage) PhoneTabs.sent();
		assertEquals(clip.getPath(), sent.getFilePath());
		assertEquals("Clip", sent.getFileName());
		assertEquals(1, sent.getMediaId());
		// the file size the senders read
		assertEquals(9000, sent.getFileSize());
		tabs.panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, fragment.albumGrid.getVisibility());
	}
}
