/*
 * Decodes frames written by HeaderFrameEncoder: skips four-byte values until the sync marker, then
 * emits one length-prefixed payload, rewinding to the start whenever data is incomplete so the
 * cumulative buffer waits for more.
 */
package com.dalbemex.dankesharehotspot.localwifimode.codec;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class SyncFrameDecoder extends CumulativeProtocolDecoder {
	
	private boolean seekSyncMarker(IoBuffer in){
		int marker = in.getInt();
		if(marker==-2){
			return true;
		}
		return false;
	}
	
	@Override
	protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) {
		int mark = in.position();
		// Read ints until the -2 sync marker is found
		while(true){
			// Steps four bytes at a time, so a marker is found only at multiples of four from the
			// start.
			if(in.remaining() < 4){
				in.position(mark);
				return false;
			}
			if(seekSyncMarker(in)){
				break;
			}
		}
		try
		{
			// Lengths above 10485760 bytes are refused.
			if (in.prefixedDataAvailable(4, 10485760)) {  
	            int length = in.getInt();  
	            byte[] bytes = new byte[length];  
	            in.get(bytes);  
	            out.write(bytes);  
	            return true;  
	        }
			else{
				in.position(mark);
			}
		}
		catch(Throwable tr){
			tr.printStackTrace();
		}
		return false;
	}
}
