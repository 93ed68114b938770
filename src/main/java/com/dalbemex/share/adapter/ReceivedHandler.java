/*
 * Applies delete results on the thread that created the adapter. Message 11 carries the deleted
 * TransferInfo, which is removed from items by equals. The list is then refreshed and, when an
 * activity is set, its received count is updated.
 */
package com.dalbemex.share.adapter;

import android.os.Handler;
import android.os.Message;

import com.dalbemex.model.TransferInfo;

class ReceivedHandler extends Handler {
    final ReceivedAdapter adapter;

    ReceivedHandler(ReceivedAdapter recsivedadapter) {
        super();
        adapter = recsivedadapter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 11:
                TransferInfo df = (TransferInfo) msg.obj;
                adapter.items.remove(df);
                adapter.notifyDataSetChanged();
                if (adapter.shareView.activity != null)
                    adapter.shareView.activity.setReceivedCount(adapter.getCount());
                break;
        }
    }
}
