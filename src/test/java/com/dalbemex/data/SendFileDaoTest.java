package com.dalbemex.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dalbemex.mina.client.service.AppMessage;
import com.dalbemex.mina.client.service.ContactMessage;
import com.dalbemex.model.RecordInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SendFileDaoTest {

    private Context context;

    @Before
    public void freshDatabase() {
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(SendFileDao.class, "instance", null);
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void sentAppIsReadBackWithTheApkToPush() {
        // as SendFileThread builds it and SocketService records it
        AppMessage msg = new AppMessage();
        msg.setMessageId("m-1");
        msg.setFileName("Notes");
        msg.setPackageName("com.example.notes");
        msg.setVersion(7);
        msg.setVersionName("1.7");
        msg.setApkPath("/data/app/notes.apk");
        msg.setFileSize(4096L);
        SendFileDao dao = SendFileDao.getInstance(context);
        dao.saveSendFile(context, msg);

        RecordInfo record = dao.findByMsgId("m-1");
        assertEquals("app", record.category);
        assertEquals("Notes", record.name);
        assertEquals("com.example.notes", record.packageName);
        assertEquals("1.7", record.versionName);
        assertEquals(7, record.versionCode);
        // FileSender streams storePath on a "direct" request
        assertEquals("/data/app/notes.apk", record.storePath);
        assertEquals(Long.valueOf(4096L), record.fileSize);
        assertEquals("m-1", record.msgId);
    }

    @Test
    public void sentContactKeepsItsIdAndPhone() {
        ContactMessage msg = new ContactMessage();
        msg.setMessageId("m-2");
        msg.setFileName("Alice");
        msg.setContactId("15");
        msg.setDisplayName("555-0100");
        msg.setAvatar("/tmp/alice.vcf");
        msg.setFileSize(300L);
        SendFileDao dao = SendFileDao.getInstance(context);
        dao.saveSendFile(context, msg);

        RecordInfo record = dao.findByMsgId("m-2");
        assertEquals("contact", record.category);
        assertEquals("15", record.tel);
        assertEquals("555-0100", record.email);
        assertEquals(Long.valueOf(15L), record.contactId);
        assertEquals("/tmp/alice.vcf", record.storePath);
    }
}
