/*
 * Friend page for the share panel's pager. setupGrid inflates main_around_friend into this view
 * and gives its grid the supplied adapter. While the friend-info preference reads true, it also
 * stacks a ClickToShowFriendInfoView tip on top, which FriendTipCloseListener removes when
 * clicked.
 */
package com.dalbemex.share.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.settings.PrefsHelper;
import com.dalbemex.share.adapter.ClientAdapter;

public class FriendGridLayout extends RelativeLayout {
	

	private Context context;
	
	private LayoutInflater inflater;

	/**
	 * Null until showFriendTip creates it; FriendTipCloseListener reads it to hide and detach the
	 * tip.
	 */
	ClickToShowFriendInfoView friendTip;
	
	public FriendGridLayout(Context context) {
		super(context);
		this.initContext(context);
	}

	private void showFriendTip() {
		
		// The tip's showView writes false under this same key when the key has no entry yet.
		if(PrefsHelper.getShareBoolean(context, "welcome_clicktoshow_friendinfoview")){
			RelativeLayout rlayout_around_friend_parent = (RelativeLayout)findViewById(R.id.rlayout_around_friend_parent);
			friendTip = new ClickToShowFriendInfoView(context);
			friendTip.showView();
			friendTip.setOnClickListener(new FriendTipCloseListener(this, rlayout_around_friend_parent));
			rlayout_around_friend_parent.addView(friendTip);
		}
	}

	private void initContext(Context context ){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void setupGrid(ClientAdapter presenceAdapter){
		View friendView = this.inflater.inflate(R.layout.main_around_friend, this,true);
		GridView friendGrid = (GridView) friendView.findViewById(R.id.grid_friend);
		// Must come after the inflate, because showFriendTip finds rlayout_around_friend_parent
		// inside the inflated layout.
		showFriendTip();
		friendGrid.setAdapter(presenceAdapter);
	}

}
