package com.dalbemex.dankesharehotspot.localwifimode.codec;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class MarkerFrameDecoder extends CumulativeProtocolDecoder{
	
	// Skips an optional -1 marker; the position is restored when it is absent
	private boolean consumeMarker(IoBuffer in){
		int mark = in.position();
		int marker = in.getInt();
		if(marker==-1){
			return true;
		}
		else{
			in.position(mark);
			return false;
		}
	}
	
	@Override
	protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) {
		if(in.remaining() < 4){
			return false;
		}
		consumeMarker(in);
		if (in.prefixedDataAvailable(4, 10485760)) {  
            int length = in.getInt();  
            byte[] bytes = new byte[length];  
            in.get(bytes);  
            out.write(bytes);  
            return true;  
        } 
		return false;
	}
	
}
