package com.dalbemex.dankesharehotspot.localwifimode.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.junit.Test;

public class FrameCodecTest {

    private static byte[] roundTrip(org.apache.mina.filter.codec.ProtocolEncoder encoder,
            org.apache.mina.filter.codec.ProtocolDecoder decoder, byte[] body) throws Exception {
        ProtocolCodecSession session = new ProtocolCodecSession();
        // a socket transport: reads may split a frame
        session.setTransportMetadata(new DefaultTransportMetadata("mina", "tcp", false, true,
                InetSocketAddress.class, IoSessionConfig.class, Object.class));
        encoder.encode(session, body, session.getEncoderOutput());
        IoBuffer frame = (IoBuffer) session.getEncoderOutputQueue().poll();
        // the frame arrives in two reads: the decoder waits for the rest
        int half = frame.remaining() / 2;
        byte[] all = new byte[frame.remaining()];
        frame.get(all);
        decoder.decode(session, IoBuffer.wrap(all, 0, half), session.getDecoderOutput());
        assertTrue(session.getDecoderOutputQueue().isEmpty());
        decoder.decode(session, IoBuffer.wrap(all, half, all.length - half), session.getDecoderOutput());
        return (byte[]) session.getDecoderOutputQueue().poll();
    }

    @Test
    public void messageFrameSurvivesSplitRead() throws Exception {
        byte[] body = "<message type=\"login\"/>".getBytes("UTF-8");
        assertArrayEquals(body, roundTrip(new HeaderFrameEncoder(), new SyncFrameDecoder(), body));
    }

    @Test
    public void versionFrameSurvivesSplitRead() throws Exception {
        byte[] body = "version 12".getBytes("UTF-8");
        assertArrayEquals(body, roundTrip(new LengthPrefixEncoder(), new MarkerFrameDecoder(), body));
    }
}
