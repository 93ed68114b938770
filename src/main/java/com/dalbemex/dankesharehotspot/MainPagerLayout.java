/*
 * Hosts the main screen's six-tab pager; the constructor inflates the layout and binds a
 * TabPagerAdapter and the title indicator. The other methods route work to whichever fragment the
 * adapter reports as current. Sharing goes by fragment type to that tab's send method and reports
 * QUICKMODE in socket mode, HOTSPOT otherwise. Key events reach the current tab first and fall
 * back to normal view dispatch only when the tab does not consume them.
 */
package com.dalbemex.dankesharehotspot;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dalbemex.contacts.loader.ContactListFragment;
import com.dalbemex.share.activity.AppListFragment;
import com.dalbemex.share.adapter.TabPagerAdapter;
import com.dalbemex.share.file.activity.FileAlbumFragment;
import com.dalbemex.share.mode.ShareMode;
import com.dalbemex.share.music.activity.MusicFragment;
import com.dalbemex.share.picture.activity.PictureAlbumFragment;
import com.dalbemex.share.util.EventReporter;
import com.dalbemex.share.video.activity.VideoFragment;
import com.dalbemex.share.view.TitlePageIndicator;
import com.dalbemex.dankesharehotspot.service.SocketServiceFacade;

public class MainPagerLayout extends LinearLayout {
	private TabPagerAdapter adapter;
	private LayoutInflater inflater;
	private ViewPager pager;
	private Context context;
	private MainActivity mainActivity;

	/**
	 * Tab order given to the adapter. shareToCurrentFragment's last branch treats any tab not
	 * matched earlier as the contacts tab, so adding a class here needs a matching branch there.
	 */
	private static final Class[] fragmentClasses = { AppListFragment.class,
			PictureAlbumFragment.class, MusicFragment.class,
			VideoFragment.class, FileAlbumFragment.class,
			ContactListFragment.class };

	public MainPagerLayout(Context context, MainActivity mainActivity) {
		super(context);
		this.context = context;
		this.mainActivity = mainActivity;
		initPager();
	}

	private void initPager() {
		inflater = LayoutInflater.from(context);
		// Inflated into this layout and attached, so findViewById on this can find the indicator
		// below.
		View content = inflater.inflate(R.layout.my_phone, this, true);
		// pager
		pager = (ViewPager) content.findViewById(R.id.pager);
		adapter = new TabPagerAdapter(mainActivity, pager);
		pager.setAdapter(adapter);
		// The adapter is set on the pager before it gets its fragment classes, and the indicator
		// is bound last, after the pager has its adapter.
		adapter.setFragmentClasses(fragmentClasses);
		// page indicate
		TitlePageIndicator indicator = (TitlePageIndicator) this
				.findViewById(R.id.view_main_page_titles);
		indicator.setViewPager(pager);
	}

	/**
	 * Only the app list tab is refreshed; any other current tab, or a null adapter, makes this a
	 * no-op.
	 */
	public void refreshCurrentFragment() {
		if (adapter != null) {
			Fragment currentFragment = adapter.getCurrentFragment();
			if (currentFragment instanceof AppListFragment) {
				AppListFragment fragment = (AppListFragment) currentFragment;
				fragment.refresh();
			}
		}
	}

	/**
	 * Music and contacts sends get only senderName, while the other tabs also receive
	 * flyingBitmap; each branch sends first and reports the event afterwards.
	 */
	public void shareToCurrentFragment(Bitmap flyingBitmap, String senderName) {
		Fragment currentFragment = adapter.getCurrentFragment();
		// share from the current tab and report the event
		if (currentFragment instanceof AppListFragment) {
			AppListFragment fragment = (AppListFragment) currentFragment;
			fragment.share(flyingBitmap, senderName);
			EventReporter.reportSendApp(context,
					SocketServiceFacade.isSocketMode() ? ShareMode.QUICKMODE
							: ShareMode.HOTSPOT);
		} else if (currentFragment instanceof PictureAlbumFragment) {
			PictureAlbumFragment fragment = (PictureAlbumFragment) currentFragment;
			fragment.sendImage(flyingBitmap, senderName);
			EventReporter.reportSendPic(context,
					SocketServiceFacade.isSocketMode() ? ShareMode.QUICKMODE
							: ShareMode.HOTSPOT);
		} else if (currentFragment instanceof MusicFragment) {
			MusicFragment fragment = (MusicFragment) currentFragment;
			fragment.sendSong(senderName);
			EventReporter.reportSendMusic(context,
					SocketServiceFacade.isSocketMode() ? ShareMode.QUICKMODE
							: ShareMode.HOTSPOT);
		} else if (currentFragment instanceof VideoFragment) {
			VideoFragment fragment = (VideoFragment) currentFragment;
			fragment.sendVideo(flyingBitmap, senderName);
			EventReporter.reportSendVideo(context,
					SocketServiceFacade.isSocketMode() ? ShareMode.QUICKMODE
							: ShareMode.HOTSPOT);
		} else if (currentFragment instanceof FileAlbumFragment) {
			FileAlbumFragment fragment = (FileAlbumFragment) currentFragment;
			fragment.sendFile(flyingBitmap, senderName);
			EventReporter.reportSendFile(context,
					SocketServiceFacade.isSocketMode() ? ShareMode.QUICKMODE
							: ShareMode.HOTSPOT);
		} else {
			// Reached for any current fragment not matched above, which this cast requires to be a
			// ContactListFragment.
			ContactListFragment fragment = (ContactListFragment) currentFragment;
			fragment.sendContact(senderName);
			EventReporter.reportSendContact(context,
					SocketServiceFacade.isSocketMode() ? ShareMode.QUICKMODE
							: ShareMode.HOTSPOT);
		}

	}

	/**
	 * Handles every key event, not just back. Picture, music, video and file tabs get the first
	 * chance, and a true result stops dispatch; app list and contacts tabs go straight to default
	 * handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Fragment currentFragment = adapter.getCurrentFragment();
		boolean ret = false;
		if (currentFragment instanceof PictureAlbumFragment) {
			PictureAlbumFragment fragment = (PictureAlbumFragment) currentFragment;
			ret = fragment.onBackKey(event);
			if (ret) {
				return ret;
			}
		} else if (currentFragment instanceof MusicFragment) {
			MusicFragment fragment = (MusicFragment) currentFragment;
			ret = fragment.handleKeyEvent(event);
			if (ret) {
				return ret;
			}
		} else if (currentFragment instanceof VideoFragment) {
			VideoFragment fragment = (VideoFragment) currentFragment;
			ret = fragment.handleKeyEvent(event);
			if (ret) {
				return ret;
			}
		} else if (currentFragment instanceof FileAlbumFragment) {
			FileAlbumFragment fragment = (FileAlbumFragment) currentFragment;
			ret = fragment.handleBackKey(event);
			if (ret) {
				return ret;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
