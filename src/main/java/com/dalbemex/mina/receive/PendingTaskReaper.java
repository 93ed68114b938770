/*
 * Background loop, started by FileReceiveServer.start3, that scans the server's pendingTasks every
 * 20 seconds until stopped is set. Entries whose DownloadInfo is finished or inactive are dropped;
 * entries at least 30 seconds old get their status cleared, are restarted through
 * DownloadBroadcaster and dropped. Because of the 20-second interval, a task is restarted between
 * 30 and about 50 seconds after it was added.
 */
package com.dalbemex.mina.receive;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.share.adapter.DownloadBroadcaster;

import java.util.Iterator;
import java.util.Map;

class PendingTaskReaper extends Thread{
    private final FileReceiveServer owner;

    PendingTaskReaper(FileReceiveServer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        while (!owner.stopped) {
            Iterator it = owner.pendingTasks.iterator();
            while (it.hasNext()) {
                Map item = (Map) it.next();
                long curr = (Long) item.get("time");
                DownloadInfo d = (DownloadInfo) item.get("obj");
                if(d.isFinished() || !d.isActive()){
                    it.remove();
                    continue;
                }

                if (System.currentTimeMillis() - curr >= 30 * 1000) {
                    d.setStatus("");
                    DownloadBroadcaster.startDownloadTask(owner.context, d);
                    it.remove();
                }
            }
            try {
                sleep(20000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
