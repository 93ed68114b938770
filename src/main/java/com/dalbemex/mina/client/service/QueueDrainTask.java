package com.dalbemex.mina.client.service;

import com.dalbemex.kuaipan.upload.UploadTask;

class QueueDrainTask implements Runnable {

    final SocketService service;

    QueueDrainTask(SocketService service) {
        this.service = service;
    }

	@Override
	public void run() {
		// draining stays true until the queue is empty or the service stops.
		service.draining = true;
		while (!service.stopped) {
            if (service.uploadQueue.size() <= 0)
				break;
            ((UploadTask) service.uploadQueue.get(0)).signAndUpload();
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		service.draining = false;
	}

}
