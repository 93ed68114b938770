package com.dalbemex.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.model.TransferInfo;
import com.dalbemex.share.util.FileHelper;
import com.dalbemex.share.util.TransferTaskFactory;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReceivedFileDaoTest {

    private Context context;

    @Before
    public void freshDatabase() {
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(ReceivedFileDao.class, "instance", null);
        context = RuntimeEnvironment.getApplication();
    }

    // a "received2" command body, as ServerCommandHandler gets it
    private DownloadInfo receivedApp() throws Exception {
        JSONObject json = new JSONObject("{\"category\":\"app\",\"id\":42,\"msgId\":\"abc\","
                + "\"status\":\"wait\",\"type\":\"jinsan\",\"downloadName\":\"u1.apk\","
                + "\"senderName\":\"Bob\",\"sendTime\":1700000000000,\"name\":\"Notes\","
                + "\"sendPlace\":\"Park\",\"sender\":\"cid-bob\",\"ext\":\"apk\","
                + "\"packageName\":\"com.example.notes\",\"versionName\":\"1.7\",\"versionCode\":7,"
                + "\"fileLength\":2048,\"fileUrl\":\"http://127.0.0.1:8080/notes.apk\","
                + "\"tel\":\"\",\"email\":\"\"}");
        return TransferTaskFactory.fromJson(context, json);
    }

    @Test
    public void receivedAppIsStoredAndReadBack() throws Exception {
        DownloadInfo info = receivedApp();
        // what the downloaders read
        assertEquals("app", info.getType());
        assertEquals("jinsan", info.getSendType());
        assertEquals(1, info.getStatusCode());
        assertEquals("http://127.0.0.1:8080/notes.apk", info.getUrl());
        assertEquals("u1.apk", info.getSourcePath());
        // DownloadWorker.complete names the file, then stores the item
        info.setFileName(TransferTaskFactory.fileNameFor(info));
        ReceivedFileDao dao = ReceivedFileDao.getInstance(context);
        dao.saveReceivedItem(context, info, "Tools", "2.0");

        TransferInfo item = dao.getLatestByMsgId(context, 1L); // the first row's _id
        assertEquals("app", item.getCategory());
        assertEquals("Notes", item.getName());
        assertEquals("com.example.notes", item.getPackageName());
        assertEquals(7, item.getVersionCode());
        assertEquals(info.getSaveDir() + File.separator + "Bob.apk", item.getFilePath());
        assertEquals(42L, item.getMsgId()); // the row's stored msg_id
        assertEquals("abc", item.getMsgIdStr());
        assertEquals("Park", item.getDescription());
        assertEquals(1700000000000L, item.getSendTime());
        assertEquals(FileHelper.formatSize(2048L), item.sizeText);
        assertEquals(1, dao.getAll(context).size());
    }

    @Test
    public void olderInstalledVersionAsksForAnUpdate() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.notes";
        installed.versionCode = 5;
        shadowOf(context.getPackageManager()).installPackage(installed);
        DownloadInfo info = receivedApp();
        ReceivedFileDao dao = ReceivedFileDao.getInstance(context);
        dao.checkAppVersion(context.getPackageManager(), info);
        assertTrue(info.autoStart);
        dao.saveReceivedItem(context, info, null, null);

        TransferInfo item = dao.getLatestByMsgId(context, 1L); // the first row's _id
        assertTrue(item.olderInstalled);
        assertFalse(item.sameOrNewerInstalled);
    }
}
