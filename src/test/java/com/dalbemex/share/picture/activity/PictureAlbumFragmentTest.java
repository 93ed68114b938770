package com.dalbemex.share.picture.activity;

import static org.junit.Assert.assertEquals;

import android.provider.MediaStore.Images.Media;
import android.view.KeyEvent;
import android.view.View;

import com.dalbemex.dankesharehotspot.PhoneTabs;
import com.dalbemex.mina.client.service.PictureMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PictureAlbumFragmentTest {

	@Test
	public void listsAlbumsThenPicturesSendsOneAndGoesBack() throws Exception {
		PhoneTabs.prepareHost();
		File photo = File.createTempFile("beach", ".jpg");
		PhoneTabs.insert(Media.EXTERNAL_CONTENT_URI, Media.DATA, photo.getPath(), Media.DISPLAY_NAME, "beach.jpg",
				Media.BUCKET_ID, 7, Media.BUCKET_DISPLAY_NAME, "Camera", Media.DATE_ADDED, 100, Media.SIZE, 1234);
		PhoneTabs tabs = new PhoneTabs();
		PictureAlbumFragment fragment = (PictureAlbumFragment) tabs.open(1);
		// cell 0 is the take-photo cell, then one per bucket
		PhoneTabs.awaitCount("album cells", fragment.albumGrid, 2);
		PhoneTabs.tap(fragment.albumGrid, 1);
		PhoneTabs.awaitCount("picture", fragment.pictureGrid, 1);
		PhoneTabs.tap(fragment.pictureGrid, 0);
		PictureMessage sent = (PictureMessage) PhoneTabs.sent();
		assertEquals(photo.getPath(), sent.getFilePath());
		assertEquals("beach.jpg", sent.getFileName());
		assertEquals(1, sent.getMediaId());
		// the file size the senders read
		assertEquals(1234, sent.getFileSize());
		tabs.panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, fragment.albumGrid.getVisibility());
	}
}
