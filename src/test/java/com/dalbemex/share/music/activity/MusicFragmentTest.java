package com.dalbemex.share.music.activity;

import static org.junit.Assert.assertEquals;

import android.provider.MediaStore.Audio.Media;
import android.view.KeyEvent;
import android.view.View;

import com.dalbemex.dankesharehotspot.PhoneTabs;
import com.dalbemex.mina.client.service.MusicMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MusicFragmentTest {

	@Test
	public void listsAlbumsThenSongsSendsOneAndGoesBack() throws Exception {
		PhoneTabs.prepareHost();
		File song = File.createTempFile("song", ".mp3");
		PhoneTabs.insert(Media.EXTERNAL_CONTENT_URI, Media.DATA, song.getPath(), Media.TITLE, "Song",
				Media.DISPLAY_NAME, "song.mp3", Media.ALBUM_ID, 3, Media.ALBUM, "Blue", Media.ARTIST, "Ann",
				Media.SIZE, 4000);
		PhoneTabs tabs = new PhoneTabs();
		MusicFragment fragment = (MusicFragment) tabs.open(2);
		PhoneTabs.awaitCount("album", fragment.albumGrid, 1);
		PhoneTabs.tap(fragment.albumGrid, 0);
		PhoneTabs.awaitCount("song", fragment.songList, 1);
		assertEquals(View.VISIBLE, fragment.songList.getVisibility());
		PhoneTabs.tap(fragment.songList, 0);
		MusicMessage sent = (MusicMessage) PhoneTabs.sent();
		// the receiving side opens the title as the song's file and looks its art up by the id
		assertEquals(song.getPath(), sent.getFilePath());
		assertEquals("song.mp3", sent.getFileName());
		assertEquals(1, sent.getMediaId());
		tabs.panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, fragment.albumGrid.getVisibility());
	}
}
