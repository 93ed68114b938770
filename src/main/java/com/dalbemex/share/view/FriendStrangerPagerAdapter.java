/*
 * Pager adapter that adds tab labels, through StringLookup.getLabel, to ListPagerAdapter's page
 * list.
 */
package com.dalbemex.share.view;

import android.content.Context;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.share.constant.StringLookup;

public class FriendStrangerPagerAdapter extends ListPagerAdapter implements StringLookup {


	private Context context;

	public FriendStrangerPagerAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public String getLabel(int pos) {
		
		// Position 0 gets the friend label; any other position, even one past getCount, gets the
		// stranger label.
		return pos == 0 ? context.getString(R.string.my_friend) : context.getString(R.string.stranger);

	}
}
