/*
 * Opens and places MainActivity's floating detail panel when a client row is tapped. It computes
 * the panel's left and top margins and the arrow offset from the row's screen position, and stores
 * them in the adapter's shared fields. It then fills name, avatar, gender, email and phone, and
 * picks which of the add, delete and remove actions to show from the friend flag and service
 * state. When the panel would run past the bottom of the parent, the active grid is slid upward by
 * the same amount the panel is raised.
 */
package com.dalbemex.share.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbemex.contacts.d.ContactPhotoUtils;
import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.model.PeerProfile;
import com.dalbemex.share.constant.ServiceClassNames;

class ClientClickListener implements android.view.View.OnClickListener {
	final ClientAdapter adapter;
	private final ViewGroup parent;
	private final PeerProfile client;

	ClientClickListener(ClientAdapter adapter, ViewGroup parent, PeerProfile client) {
		this.adapter = adapter;
		this.parent = parent;
		this.client = client;
	}

	@Override
	public void onClick(View view) {
		// True only when ServiceClassNames.socketService is this very String reference, because ==
		// compares references. The result decides which action views appear below.
		boolean isRunning = (ServiceClassNames.socketService == "com.dalbemex.mina.client.service.SocketService" ? true : false);
		adapter.yPos = 0;
		adapter.xPos = 0;
		View gridView = null;
		// filterType 1 selects the friend grid and anything else the stranger grid; only that grid
		// is animated at the end.
		if (adapter.filterType == 1) {
			gridView = adapter.activity.findViewById(R.id.grid_friend);
		} else {
			gridView = adapter.activity.findViewById(R.id.grid_strange);
		}
		View floatParent = adapter.activity.findViewById(R.id.layout_around_float_parent);
		floatParent.setVisibility(View.VISIBLE);
		View floatContent = adapter.activity.findViewById(R.id.layout_around_float_content_view);
		View emailInfo = adapter.activity.findViewById(R.id.layout_around_info_email);
		View phoneInfo = adapter.activity.findViewById(R.id.layout_around_info_phone);
		View topTriangle = adapter.activity.findViewById(R.id.img_around_float_top_triangle);
		View deleteView = adapter.activity.findViewById(R.id.txt_around_float_delete);
		View removeView = adapter.activity.findViewById(R.id.txt_around_float_remove);
		TextView addView = (TextView) adapter.activity.findViewById(R.id.txt_around_float_add);
		TextView nameView = (TextView) adapter.activity.findViewById(R.id.txt_around_float_name);
		TextView emialView = (TextView) adapter.activity.findViewById(R.id.txt_around_float_email);
		TextView phoneView = (TextView) adapter.activity.findViewById(R.id.txt_around_float_phone);
		ImageView sexView = (ImageView) adapter.activity.findViewById(R.id.img_around_flaot_sex);
		ImageView headView = (ImageView) adapter.activity.findViewById(R.id.img_around_float_head);

		// The add label is reset on every tap because one shared TextView serves every client.
		addView.setText(R.string.add_friend);

		int[] ps = new int[2];
		// ps receives the row's absolute screen x and y in pixels.
		view.getLocationOnScreen(ps);

		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		adapter.xPos = ps[0];
		adapter.yPos = ps[1];
		// This is negative when the panel would pass the parent's bottom. Example: parent 800, row
		// y 600 and panel 300 give 800 - 600 - 300 = -100. The panel height reads 0 until it has
		// been laid out.
		adapter.bottomSpace = parent.getHeight() - adapter.yPos - floatContent.getHeight();
		// Centres the arrow under the row. Example: row left 240, row width 240 and triangle width
		// 20 give 240 + 120 - 10 = 350.
		adapter.arrowX = view.getLeft() + view.getWidth() / 2 - topTriangle.getWidth() / 2;

		// 设置点击后要显示的view的位置
		if (view.getLeft() != 0) {
			if (view.getLeft() == view.getWidth()) {
				// Example: parent 720 and panel 600 give (720 - 600) / 2 = 60.
				adapter.xPos = (parent.getWidth() - floatContent.getWidth()) / 2;
			} else {
				// Example: parent 720, panel 600 and margin 10 give 720 - 600 - 10 = 110.
				adapter.xPos = parent.getWidth() - floatContent.getWidth() - adapter.edgeMargin;
			}
		} else {
			adapter.xPos = adapter.edgeMargin;
		}

		// 如果底部空间不够，就向上移
		int downloadBarHeight = adapter.activity.getConnToolsHeight();
		int receivedBarHeight = adapter.activity.getOperatorToolsHeight();
		// The top margin is always reduced by the connection bar height. When space is short, it
		// also moves up by the shortfall plus half the operator bar. Example: y 600, bar 50,
		// bottomSpace -100 and operator bar 80 give 600 - 50 - 100 - 40 = 410.
		if (adapter.bottomSpace < 0) {
			contentLayoutParams.setMargins(adapter.xPos, adapter.yPos - downloadBarHeight + adapter.bottomSpace - receivedBarHeight / 2, 0, 0);
		} else {
			contentLayoutParams.setMargins(adapter.xPos, adapter.yPos - downloadBarHeight, 0, 0);
		}

		// The arrow margin is arrowX minus xPos, so both values must share one origin. Example:
		// 350 and 110 give a left margin of 240.
		lineLayoutParams.setMargins(adapter.arrowX - adapter.xPos, 0, 0, 0);
		floatContent.setLayoutParams(contentLayoutParams);
		topTriangle.setLayoutParams(lineLayoutParams);
		// 设置头像
		if (client.photo != null) {
			headView.setBackgroundDrawable(new BitmapDrawable(ContactPhotoUtils.decodeBitmap(client.photo)));
		} else {
			headView.setBackgroundResource(R.drawable.default_head);
		}

		// Remove is hidden and untagged on every tap, so it only shows for the branch that sets it
		// again.
		removeView.setVisibility(View.GONE);
		removeView.setTag(null);
		// friend 0 with isRunning shows only add. friend 1 shows the email and phone rows,
		// plus delete when isRunning, or remove when the service host is running. Other cases
		// leave these views as they were.
		if (client.friend == 0 && isRunning) {
			addView.setVisibility(View.VISIBLE);
			deleteView.setVisibility(View.GONE);
			emailInfo.setVisibility(View.GONE);
			phoneInfo.setVisibility(View.GONE);

		} else if (client.friend == 1) {
			if (isRunning) {
				addView.setVisibility(View.GONE);
				deleteView.setVisibility(View.VISIBLE);
			} else {
				addView.setVisibility(View.GONE);
				deleteView.setVisibility(View.GONE);
				if (adapter.activity != null && adapter.activity.getUserService() != null && adapter.activity.getUserService().isRunning()) {
					removeView.setVisibility(View.VISIBLE);
					removeView.setTag(client);
				}
			}
			emailInfo.setVisibility(View.VISIBLE);
			phoneInfo.setVisibility(View.VISIBLE);
		}
		// 对性别图片进行赋值
		if (client.gender == 1) {
			sexView.setImageResource(R.drawable.boy);
		} else {
			sexView.setImageResource(R.drawable.girl);
		}
		nameView.setText(client.nickName);
		// A null or empty email falls back to the R.string.empty text, and the phone below follows
		// the same rule.
		if (client.email != null && !client.email.equals("")) {
			emialView.setText(client.email);
		} else {
			emialView.setText(adapter.context.getResources().getString(R.string.empty));
		}

		if (client.tel != null && !client.tel.equals("")) {
			phoneView.setText(client.tel);
		} else {
			phoneView.setText(adapter.context.getResources().getString(R.string.empty));
		}

		// Add and delete are tagged in every case, even when hidden, so whichever one is visible
		// carries this client.
		addView.setTag(client);
		deleteView.setTag(client);
		if (adapter.bottomSpace < 0) {
			TranslateAnimation translateAnimation;
			// Moves the grid by the same offset the panel was raised, for example -100 - 40 = -140
			// pixels, over 100 ms. setFillAfter keeps the grid at the new place afterwards.
			translateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, adapter.bottomSpace - receivedBarHeight / 2);
			translateAnimation.setDuration(100);
			translateAnimation.setFillAfter(true);
			gridView.startAnimation(translateAnimation);
		}
		floatParent.setVisibility(View.VISIBLE);
	}

}
