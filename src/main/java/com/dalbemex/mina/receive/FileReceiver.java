/*
 * Reads one incoming file from a socket session into a temporary file tracked by a DownloadWorker.
 * The stream holds a 4-byte JSON length, the JSON with msgId and code, an 8-byte file length, then
 * the file bytes, as FileSender writes them. The msgId picks an open DownloadInfo; code 0 hands
 * the task back to the normal download path, otherwise bytes go to disk while the worker reports
 * progress and is completed or failed. FileReceiveServer runs it on its pool as a Runnable, and
 * run closes the streams and session in its finally block.
 */
package com.dalbemex.mina.receive;

import android.content.Context;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.dankesharehotspot.service.DownloadFacade;
import com.dalbemex.dankesharehotspot.service.SocketServiceFacade;
import com.dalbemex.ilauncher2.market.download.DownloadHandler;
import com.dalbemex.ilauncher2.market.download.DownloadListener;
import com.dalbemex.ilauncher2.market.download.DownloadWorker;
import com.dalbemex.share.adapter.DownloadBroadcaster;
import com.dalbemex.share.util.FileHelper;
import com.dalbemex.share.util.FolderPaths;
import com.dalbemex.share.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;

public class FileReceiver extends Thread implements DownloadListener {
    private static final String TAG = FileReceiver.class.getSimpleName();

    private Context context;

    private DownloadInfo download;

    private BufferedInputStream input;
    private BufferedOutputStream output;

    /**
     * Null until the JSON names an open entry with a code other than 0; the catch block uses this
     * to choose between failing the worker and reopening the entry.
     */
    public DownloadWorker downloader = null;

    private DownloadHandler manager;

    /**
     * Temporary folder fixed at construction; each received file is written here under a random
     * name.
     */
    private String savePath;

    private IoSession session;

    public FileReceiver(Context context, DownloadHandler manager, IoSession session, InputStream is, OutputStream os) {
        input = new BufferedInputStream(is);
        output = new BufferedOutputStream(os);

        this.context = context;
        this.manager = manager;

        this.savePath = FolderPaths.tmpDir(context);

        this.session = session;
    }

    @Override
    public void onFinished(String msgId) {
        DownloadFacade.removeDownload(msgId);
    }

    @Override
    public void onFailed(String msgId) {
        DownloadFacade.removeDownload(msgId);
    }

    @Override
    public void run() {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        boolean complete = false;
        long total = 0;
        long length = 0;
        try {
            int bufferLength = 4096;
            byte[] buffer = new byte[bufferLength];

            // 第一阶段：1.读取json字符串的int长度值，2.读取json内容
            bufferLength = 4;
            byte[] b = new byte[bufferLength];
            new DataInputStream(input).readFully(b);
            // A negative length is rejected; a zero length skips the read loop and gives an empty
            // string, which JSONObject rejects.
            int length0 = StringUtils.bytesToInt(b);
            if (length0 < 0) {
                throw new IOException("Invalid json length: " + length0);
            }
            // Capacity is capped at the 4096-byte buffer so a large announced length is not
            // allocated up front.
            ByteArrayOutputStream jsonOut = new ByteArrayOutputStream(Math.min(length0, buffer.length));
            int remaining = length0;
            while (remaining > 0) {
                // Never reads past the JSON's end, so the file-length bytes stay in the stream; if
                // the stream ends early the loop stops short and the next readFully throws
                // EOFException into the catch.
                int n = input.read(buffer, 0, Math.min(remaining, buffer.length));
                if (n == -1) {
                    break;
                }
                jsonOut.write(buffer, 0, n);
                remaining -= n;
            }
            byte[] jsonBytes = jsonOut.toByteArray();


            // 第二阶段：3.读取文件内容的long长度值 4.读取文件内容
            bufferLength = 8;
            b = new byte[bufferLength];
            new DataInputStream(input).readFully(b);
            length = StringUtils.bytesToLong(b);

            String json = new String(jsonBytes);
            if (json != null) {
                JSONObject item = new JSONObject(json);
                String msgId = item.getString("msgId");
                String code = item.getString("code");
                this.download = SocketServiceFacade.findEntry(msgId);

                // Unknown, inactive or finished entries are ignored, so a second connection for a
                // msgId already being received returns here.
                if (this.download == null || (!this.download.isActive()) || this.download.isFinished()) {
                    return;
                }

                // Marking the entry finished also makes PendingTaskReaper drop it instead of
                // restarting it.
                this.download.setFinished(true);
                // Code 0 means the sender had no file: the entry is reopened and restarted through
                // DownloadBroadcaster.
                if ("0".equals(code)) {
                    this.download.setStatus("");
                    this.download.setFinished(false);
                    DownloadBroadcaster.startDownloadTask(context, download);
                    return;
                }


                String tempPath = null;
                downloader = new DownloadWorker(context,
                        this,
                        download,
                        manager,
                        savePath, 1);

                DownloadFacade.startDownload(downloader);

                downloader.addProgress(0);
                downloader.running = true;

                // 更新进度
                this.download.setTotalSize(length);

                downloader.setContentLength(download.getTotalSize());
                // A random name keeps concurrent receives in separate files; with ext apk the data
                // goes to the UUID plus .apk.tmp in savePath.
                downloader.getMessage().setFileName(UUID.randomUUID().toString()
                        + (StringUtils.isEmpty(download.getExt()) ? "" : "." + download.getExt()));
                downloader.tempPath = savePath + File.separator + downloader.getMessage().getFileName() + ".tmp";
                downloader.getMessage().setFullPath("wifi");
                downloader.start();

                tempPath = downloader.tempPath;
                File f = new File(tempPath);
                File parent = f.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                fos = new FileOutputStream(new File(tempPath));
                bos = new BufferedOutputStream(fos);


                // 传送进度
                int bytesRead;
                // Ends after length bytes, at end of stream, on cancellation or when the entry
                // turns inactive.
                while (total < length && (bytesRead = input.read(buffer)) != -1) {
                    if(downloader.cancelled){
                        break;
                    }

                    if (!this.download.isActive()) {
                        break;
                    }

                    // 保存文件
                    bos.write(buffer, 0, bytesRead);
                    bos.flush();


                    total += bytesRead;
                    downloader.onProgress(total, download.getTotalSize());

                    if (total >= length) {
                        complete = true;
                        downloader.complete();
                        break;
                    }
                }
                bos.flush();

                // Example: length 1000 with 600 bytes before end of stream fails the worker;
                // length 0 never enters the loop, so 0 >= 0 completes it.
                if(!complete && total < length){
                    downloader.fail();
                } else if (!complete) {
                    downloader.complete();
                }
            }

        } catch (Exception e) {
            // Errors after all announced bytes arrived still count as success; before a worker
            // exists the entry is reopened so it can be retried.
            if (downloader != null && total >= length) {
                downloader.complete();
            } else if (downloader != null) {
                downloader.fail();
                e.printStackTrace();
            } else {
                if (this.download != null) {
                    this.download.setFinished(false);
                }
                e.printStackTrace();
            }
        } finally {
            // Closing bos also closes the FileOutputStream it wraps.
            FileHelper.closeQuietly(bos);

            FileHelper.closeQuietly(input);
            FileHelper.closeQuietly(output);

            if(session != null && session.isConnected()){
                session.close(true);
            }
        }
    }

}
