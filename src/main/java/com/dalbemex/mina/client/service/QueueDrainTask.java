/*
 * Works through the service's upload queue one head task at a time until the queue empties or the
 * service stops, and keeps uploadStarted set while it runs.
 */
package com.dalbemex.mina.client.service;

import com.dalbemex.kuaipan.upload.UploadTask;

class QueueDrainTask implements Runnable {

    final SocketService service;

    QueueDrainTask(SocketService service) {
        this.service = service;
    }

	@Override
	public void run() {
		// uploadStarted stays true until the queue is empty or the service stops.
		service.uploadStarted = true;
		while (!service.stopped) {
            if (service.uploadTasks.size() <= 0)
				break;
            ((UploadTask) service.uploadTasks.get(0)).signAndUpload();
			try {
				// A 2-second pause between attempts. An interrupt is printed and the loop
				// continues.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		service.uploadStarted = false;
	}

}
