/*
 * Forwards every item click on HistoryListLayout's list to that host's adapter, passing the
 * parent, row view, position and id unchanged.
 */
package com.dalbemex.share.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class ItemClickListener implements OnItemClickListener {
	final HistoryListLayout host;

	ItemClickListener(HistoryListLayout host) {
		this.host = host;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		
		host.adapter.onItemClick(parent, view, position, id);

	}
}
