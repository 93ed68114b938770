/*
 * Waits about one second on its own thread, then sends empty message 334 to the activity's
 * handler.
 */
package com.dalbemex.dankesharehotspot;

class DelayedMessageThread extends Thread {
    final MainActivity activity;

    DelayedMessageThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // If interrupted, the wait ends early and the message is still sent.
            sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        activity.handler.sendEmptyMessage(334);
    }
}
