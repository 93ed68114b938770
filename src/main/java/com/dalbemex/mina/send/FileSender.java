/*
 * Writes one file transfer over a socket session in the framing FileReceiver reads: the JSON byte
 * length as an int, the JSON, the file length as a long, then the file bytes. The JSON carries
 * code 1 and the msgId when the record's stored file exists and opens. Otherwise it carries code
 * 0, with a file length of 0 and no file bytes. FileSendClient sets the record and msgId and then
 * starts this thread.
 */
package com.dalbemex.mina.send;

import com.dalbemex.model.RecordInfo;
import com.dalbemex.share.util.FileHelper;
import com.dalbemex.share.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;

public class FileSender extends Thread {
    private static final String TAG = FileSender.class.getSimpleName();

    private BufferedInputStream input;
    private BufferedOutputStream output;

    private IoSession session;

    private RecordInfo fileInfo;

    private String msgId;

    public FileSender(InputStream is, OutputStream os, IoSession ss) {
        input = new BufferedInputStream(is);
        output = new BufferedOutputStream(os);
        session = ss;
    }

    public void setFileInfo(RecordInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public void run() {
        boolean ok = false;
        long total = 0;
        BufferedInputStream bis = null;
        try {
            // ok stays false for a missing record or a path that does not exist, which leads to
            // the code 0 reply.
            if (fileInfo != null) {
                File f = new File(fileInfo.storePath);
                if (f.exists()) {
                    ok = true;
                }
            }

            String json = null;
            long length = 0;
            FileInputStream fis = null;
            if (ok) {
                // JSONObject.quote adds the quotes and escapes msgId's special characters, so the
                // result parses as JSON.
                json = new String("{\"code\":\"1\",\"msgId\":"
                        + JSONObject.quote(msgId) + "}");
                File f = new File(fileInfo.storePath);
                length = f.length();
                // If the file cannot be opened after the existence check, the reply falls back to
                // code 0 with length 0.
                try {
                    fis = new FileInputStream(f);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    json = new String("{\"code\":\"0\",\"msgId\":"
                            + JSONObject.quote(msgId) + "}");
                    length = 0;
                }
            } else {
                json = new String("{\"code\":\"0\",\"msgId\":"
                        + JSONObject.quote(msgId) + "}");
            }

            byte[] bytes = json.getBytes();
            // The prefix counts bytes, not characters: msgId ab gives {"code":"1","msgId":"ab"},
            // which is 25 bytes.
            int byteLength = bytes.length;

            if(fis != null){
                bis = new BufferedInputStream(fis);
            }

            int bufferLength = 4096;
            byte[] b = new byte[bufferLength];

            // 第一阶段：1.发送json字符串的int长度值，2.发送json内容
            output.write(StringUtils.intToBytes(byteLength));
            output.write(bytes);

            // 第二阶段：3.发送文件内容的long长度值 4.发送文件内容
            output.write(StringUtils.longToBytes(length));
            // Flushed so the full header reaches the receiver even when no file bytes follow.
            output.flush();
            int readLength = 0;
            if (bis != null) {
                // Copies the file to its end in chunks of up to 4096 bytes, flushing after each.
                while ((readLength = bis.read(b)) != -1) {
                    output.write(b, 0, readLength);
                    output.flush();
                    total += readLength;
                }
            }

            try {
                output.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileHelper.closeQuietly(bis);

            if(session != null){
                session.isConnected();
            }
        }
    }
}
