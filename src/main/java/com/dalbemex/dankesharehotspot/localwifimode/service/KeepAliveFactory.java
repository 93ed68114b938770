/*
 * Supplies MINA keep-alive packets made of a single 4-byte int of -1, and recognises such packets
 * in incoming buffers as responses. Incoming messages are never treated as requests, so no reply
 * is produced.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

/**
 * @description: keep alive message factory
 */
public class KeepAliveFactory implements KeepAliveMessageFactory {

	private boolean isKeepAlivePacket(Object message) {
		IoBuffer readBuffer = (IoBuffer) message;
		int oldPos = readBuffer.position();
		boolean isKeepAlivePkt;
		// With fewer than 4 readable bytes the buffer is left untouched. A value other than -1
		// rewinds the position, while a match leaves the 4 bytes consumed.
		if (readBuffer.limit() - oldPos < 4) {
			isKeepAlivePkt = false;
		} else {
			int type = readBuffer.getInt();
			if (type != -1) {
				readBuffer.position(oldPos);
				isKeepAlivePkt = false;
			} else {
				isKeepAlivePkt = true;
			}
		}
		return (isKeepAlivePkt);
	}

	@Override
	public Object getRequest(IoSession session) {
		IoBuffer buffer = IoBuffer.allocate(4);
		buffer.putInt(-1);
		buffer.flip();
		return (buffer);
	}

	@Override
	public Object getResponse(IoSession session, Object request) {
		return null;
	}

	@Override
	public boolean isRequest(IoSession session, Object message) {
		return false;
	}

	@Override
	public boolean isResponse(IoSession session, Object message) {
		return isKeepAlivePacket(message);
	}

}
