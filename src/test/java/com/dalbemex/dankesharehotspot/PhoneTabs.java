package com.dalbemex.dankesharehotspot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.dalbemex.share.activity.BaseShareActivity;
import com.dalbemex.share.adapter.TabPagerAdapter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * Test helper: the main screen with its phone tab open, as the user reaches it, and the
 * SENDREQUEST broadcasts the tabs send.
 */
public class PhoneTabs {
	public final MainActivity activity;
	public final MainPagerLayout panel;

	/** The host as the start prepares it; the device rows a test needs are inserted after this. */
	public static void prepareHost() throws Exception {
		StartApp.prepareHost();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** prepareHost() must have run, and the device rows been inserted, before this. */
	public PhoneTabs() throws Exception {
		activity = (MainActivity) StartApp.launch();
		// A tap sends only when no peer service is bound or it is connected; no peer joins here.
		Field service = BaseShareActivity.class.getDeclaredField("userService");
		service.setAccessible(true);
		service.set(activity, null);
		activity.findViewById(R.id.img_main_bottom_phone).performClick();
		idle();
		panel = activity.localPanel;
	}

	/** Shows the tab at index and returns its fragment, once it has loaded. */
	public Fragment open(int index) {
		ViewPager pager = (ViewPager) panel.findViewById(R.id.pager);
		pager.setCurrentItem(index, false);
		idle();
		idle();
		return ((TabPagerAdapter) pager.getAdapter()).getCurrentFragment();
	}

	public static Uri insert(Uri uri, Object... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		return RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
	}

	/** Runs the main looper (and the loaders' background work) for a while. */
	public static void idle() {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
	}

	/** Taps the item at position in a grid or list, as a user would. */
	public static void tap(AdapterView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		View item = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(item, position, list.getItemIdAtPosition(position));
	}

	/** The sendObj of the last SENDREQUEST broadcast, waiting up to a few seconds for it. */
	public static Serializable sent() {
		Application app = RuntimeEnvironment.getApplication();
		for (int i = 0; i < 15; i++) {
			idle();
			List<Intent> intents = shadowOf(app).getBroadcastIntents();
			for (int j = intents.size() - 1; j >= 0; j--) {
				if ("com.dalbemex.socket.client.SENDREQUEST".equals(intents.get(j).getAction())) {
					return intents.get(j).getSerializableExtra("sendObj");
				}
			}
		}
		return null;
	}
}
