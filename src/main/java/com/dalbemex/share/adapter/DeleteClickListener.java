/*
 * Deletes a received transfer when its delete text is tapped. The TransferInfo taken from the
 * view's tag is passed, with the adapter's handler, context and ReceivedFileDao, to a
 * FileDeleteTask run on a new thread.
 */
package com.dalbemex.share.adapter;

import android.view.View;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.model.TransferInfo;
import com.dalbemex.share.download.FileDeleteTask;

class DeleteClickListener implements View.OnClickListener {

    final ReceivedAdapter adapter;

    DeleteClickListener(ReceivedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        TransferInfo df = (TransferInfo) view.getTag();
        if (id == R.id.txt_delete) {
            FileDeleteTask task = new FileDeleteTask(df, adapter.handler, adapter.context, adapter.dataManager);
            Thread thread = new Thread(task);
            thread.start();
        }
    }

}
