/*
 * Encodes each outgoing byte array as a sync marker, a length and the payload, the frame
 * SyncFrameDecoder reads back.
 */
package com.dalbemex.dankesharehotspot.localwifimode.codec;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class HeaderFrameEncoder extends ProtocolEncoderAdapter {

	@Override
	public void encode(IoSession session, Object message,
			ProtocolEncoderOutput out) {
		byte[] bytes = (byte[])message;  
        IoBuffer buffer = IoBuffer.allocate(8 + bytes.length);
        // -2 sync marker, then the length prefix
        buffer.putInt(-2);
        buffer.putInt(bytes.length);  
        buffer.put(bytes);  
        // Rewinds to the start so the whole frame, 8 + length bytes, is written.
        buffer.flip();  
        out.write(buffer);  		
	}
	
}
