package com.dalbemex.dankesharehotspot;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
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
		StartApp.await("the phone panel", () -> activity.localPanel != null);
		panel = activity.localPanel;
	}

	/** Shows the tab at index and returns its fragment, once its view is there. */
	public Fragment open(int index) throws Exception {
		ViewPager pager = (ViewPager) panel.findViewById(R.id.pager);
		pager.setCurrentItem(index, false);
		TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
		StartApp.await("tab " + index, () -> adapter.getCurrentFragment().getView() != null);
		return adapter.getCurrentFragment();
	}

	/** Waits until the list or grid shows count rows. */
	public static void awaitCount(String what, AdapterView list, int count) throws Exception {
		StartApp.await(count + " " + what, () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
	}

	public static Uri insert(Uri uri, Object... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		return RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
	}

	/** Taps the item at position in a grid or list, as a user would. */
	public static void tap(AdapterView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		View item = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(item, position, list.getItemIdAtPosition(position));
	}

	/** The sendObj of the last SENDREQUEST broadcast, once one is sent. */
	public static Serializable sent() throws Exception {
		Serializable[] sent = new Serializable[1];
		StartApp.await("a SENDREQUEST", () -> {
			List<Intent> intents = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
			for (Intent intent : intents.toArray(new Intent[0])) {
				if ("com.dalbemex.socket.client.SENDREQUEST".equals(intent.getAction())) {
					sent[0] = intent.getSerializableExtra("sendObj");
				}
			}
			return sent[0] != null;
		});
		return sent[0];
	}
}
