/*
 * Background loop that takes msgIds from DownloadService.queue and starts their transfers, holding
 * off while two or more ids are active. It waits on DownloadService.lock when that limit is
 * reached or the queue is empty; enqueue, releaseId and markActive notify the same lock. Each id
 * is looked up through SocketServiceFacade: direct sends go to FileReceiveServer, jinsan items go
 * through DownloadStarter, and the other supported types run a DownloadWorker on its own thread.
 * The loop ends once the service's destroyed flag is set.
 */
package com.dalbemex.ilauncher2.market.download;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.dankesharehotspot.service.SocketServiceFacade;
import com.dalbemex.mina.receive.FileReceiveServer;
import com.dalbemex.share.adapter.DownloadBroadcaster;
import com.dalbemex.share.util.StringUtils;

class DownloadQueueThread extends Thread {
    final DownloadService service;
    DownloadQueueThread(DownloadService queue) { this.service = queue; }
    public void run() {
    	while(!service.destroyed) {
            //活动任务达到上限时等待
            if (service.getActiveCount() >= 2) {
                // The count is checked again under the lock because notifiers also take it, so a
                // slot freed between the two checks is seen and the thread doesn't wait with a
                // free slot.
                synchronized (DownloadService.lock) {
                	try {
						if (service.getActiveCount() >= 2) {
							DownloadService.lock.wait();
						}
					} catch (InterruptedException e) {
						// onDestroy sets destroyed and then interrupts; the exception is swallowed
						// and the loop condition ends the thread.
						e.printStackTrace();
					}
                }
                // Restarting from the top re-checks destroyed and the slot count after every
                // wake-up.
                continue;
            }
            if (service.destroyed)  {
            	break;
            }
            // poll does not block; an empty queue yields null, which leads to the wait branch
            // below.
            String msgId = (String)DownloadService.queue.poll();
            if(StringUtils.isNotEmpty(msgId)){
            	DownloadInfo info = SocketServiceFacade.findEntry(msgId);
            	// Missing, inactive or already finished entries are dropped without being marked
            	// active, so the id is consumed and must be enqueued again to retry.
            	if (info != null && info.isActive() && !info.isFinished()) {
            		if("direct".equals(info.getSendType())){
            			DownloadBroadcaster.startDownloadTask(service.context,info);
            			FileReceiveServer.getInstance(service.context).addPendingTask(info);
            			service.markActive(msgId);
            			continue;
            		}
                	if ("app".equals(info.getType())
                	      || "picture".equals(info.getType())
                	      || "music".equals(info.getType())
                	      || "video".equals(info.getType())
                	      ||"file".equals(info.getType())) {
                		// jinsan items start only when the status code is 2; any other code
                		// consumes the id and starts nothing.
                		if(info.getProvider().equals("jinsan")){
                			if(2 == info.getStatusCode()){
                				// Setting finished before starting makes a later enqueue of the
                				// same id fail the check above and DownloadService.onResult skip
                				// it, so the item can't start twice.
                				info.setFinished(true);
                				
                				DownloadWorker download = new DownloadWorker(service.context, service, info, service.handler,service.downloadDir, 1);
                				DownloadService.putTask(download);
                				// Progress and length are primed from the entry before
                				// DownloadStarter runs, since that path never calls the worker's
                				// start method.
                				download.addProgress(0);
                				download.running = true;
                				download.setContentLength(info.getTotalSize());
                				service.startTask(download);
                				service.markActive(msgId);
                			}
                		}else{
                			info.setFinished(true);
                			DownloadWorker download = new DownloadWorker(service.context, service, info, service.handler,service.downloadDir, 1);
                			DownloadService.putTask(download);
                			service.runTask(download);
                			service.markActive(msgId);
                		}
                	} else if ("contact".equals(info.getType())) {
                		info.setFinished(true);
                		DownloadWorker download = new DownloadWorker(service.context, service, info, service.handler,service.downloadDir, 1);
                		DownloadService.putTask(download);
                		service.runTask(download);
                		service.markActive(msgId);
                	}
                }
            }else{
            	synchronized (DownloadService.lock) {
            		try {
            			// The emptiness check is repeated under the lock: enqueue adds before it
            			// locks to notify, so an id added after poll is found here instead of
            			// being slept through.
            			if (DownloadService.queue.isEmpty()) {
            				DownloadService.lock.wait();
            			}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
                }
            }
        }
    }
}
