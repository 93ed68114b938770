/*
 * On a tap on a contact row, shows a toast if the user service reports it is not connected.
 * Otherwise, the first time a contact is tapped, it stores the contact in adapter.positionCache
 * and starts MainActivity's flying-image animation from the row. SendContactThread later reads
 * that cache entry and removes it.
 */
package com.dalbemex.contacts.loader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dalbemex.contacts.entity.ContactEntity;
import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.network.BitmapUtils;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final ContactListFragment fragment;
	
	 ItemClickListener(ContactListFragment paramContactListFragment) {
		this.fragment = paramContactListFragment;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		final ContactEntity ui = (ContactEntity) this.fragment.adapter.entities.get(position);
		
		int _id = ui.getContactId();

		// If the activity or its user service is null, the check fails and the tap takes the send
		// path below.
		if ((this.fragment.activity != null) && (this.fragment.activity.getUserService() != null)
				&& (!this.fragment.activity.getUserService().isConnected())) {
			this.fragment.serverChecked = true;
			Toast.makeText(this.fragment.context, R.string.is_connection_server,
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			// Until the entry is removed, a repeated tap on the same contact does nothing.
			if (!this.fragment.adapter.positionCache.containsKey(_id)) {
				this.fragment.adapter.positionCache.put(_id, ui);
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				View view3 = view.findViewById(R.id.cl_thumnail);
				Bitmap shrinkbBitmap = BitmapUtils.captureView(view3);

				final int pWidth = (int) this.fragment.context
						.getResources().getDimension(
								R.dimen.mainshow_music_width);
				final int pHeight = (int) this.fragment.context
						.getResources().getDimension(
								R.dimen.mainshow_music_height);
				int startX = view.getLeft()
						+ this.fragment.listView.getLeft();
				// The start Y sums the row top, list top, header height, row height and search box
				// height. For example, 120+0+80+60+50 gives 310.
				int startY = view.getTop()
						+ this.fragment.listView.getTop() + this.fragment.activity.getHeaderHeight()
						+ view.getHeight() + this.fragment.searchInput.getHeight();

				this.fragment.activity.animateFlyingImage(shrinkbBitmap,
						ui.getContactId() + "", startX ,
						startY , pWidth, pHeight,this.fragment.getResources().getString(R.string.contact));
			}
		}
	}
}
