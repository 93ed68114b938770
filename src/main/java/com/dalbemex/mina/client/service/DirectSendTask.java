/*
 * Builds a JSON message that announces this device's local IP and socket port, together with the
 * msgId and sender from the intent. It sends the message as type "direct" with no payload.
 */
package com.dalbemex.mina.client.service;

import android.content.Intent;

import com.dalbemex.settings.PrefsHelper;
import com.dalbemex.share.util.StringUtils;

class DirectSendTask implements Runnable {

    final SocketService service;
    private final Intent intent;

    DirectSendTask(SocketService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override
    public void run() {
        String msgId = intent.getStringExtra("msgId");
        String sender = intent.getStringExtra("sender");
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        // msgId and sender are escaped. Port is also quoted, as in
        // {"msgId":"m1","ip":"…","port":"9000","sender":"s"}.
        builder.append("\"msgId\":\"").append(escape(msgId)).append("\"");
        builder.append(",\"ip\":\"").append(StringUtils.localIpAddress())
                .append("\"");
        builder.append(",\"port\":\"").append(PrefsHelper.getSocketPort(service.context)).append("\"");
        builder.append(",\"sender\":\"").append(escape(sender)).append("\"");
        builder.append("}");
        String json = builder.toString();
        // Requires serverConnection to be set when this runs, since it is dereferenced without a
        // check.
        service.serverConnection.sendFile("direct", json, (byte[])null);
    }

    private static String escape(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

}
