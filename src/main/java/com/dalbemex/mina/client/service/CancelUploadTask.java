/*
 * Tells the server to cancel an upload by sending a small JSON message of type "cancelUpload" with
 * no binary payload.
 */
package com.dalbemex.mina.client.service;

import org.json.JSONObject;

class CancelUploadTask implements Runnable {

    final SocketService service;
    private final String msgId;
    private final int code;

    CancelUploadTask(SocketService service, String msgId, int code) {
        this.service = service;
        this.msgId = msgId;
        this.code = code;
    }

    @Override
    public void run() {
        // JSONObject.quote escapes the id. Given msgId m1 and code 1, this builds
        // {"msgId":"m1","code":1}.
        String json = "{\"msgId\":" + JSONObject.quote(msgId) + ",\"code\":" + code + "}";
        if (service.serverConnection != null) {
            service.serverConnection.sendFile("cancelUpload", json, (byte[])null);
        }
    }

}
