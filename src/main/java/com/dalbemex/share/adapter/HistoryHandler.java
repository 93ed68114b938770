/*
 * Applies install cleanup results to the adapter on the handler's thread. Message 1 removes the
 * item from the adapter and from the socket service's entries and then runs case 11, which clears
 * its cancelled flag; message 3 only refreshes.
 */
package com.dalbemex.share.adapter;

import android.os.Handler;
import android.os.Message;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.dankesharehotspot.service.SocketServiceFacade;

class HistoryHandler extends Handler {
	final HistoryAdapter adapter;

	HistoryHandler(HistoryAdapter historyAdapter) {
		this.adapter = historyAdapter;
	}

	@Override
	public void handleMessage(final Message message) {
		switch(message.what){
			case 1:
				DownloadInfo item = (DownloadInfo)message.obj;
				adapter.items.remove(item);
				adapter.itemsById.remove(item.getMsgId());
				SocketServiceFacade.getEntries().remove(item);
				SocketServiceFacade.getEntryMap().remove(item.getMsgId());
				adapter.notifyDataSetChanged();
				// falls through
			case 11:
				item = (DownloadInfo)message.obj;
				item.setCancelled(false);
				adapter.notifyDataSetChanged();
				break;
			case 3:
				adapter.notifyDataSetChanged();
				break;
		}
	}
}
