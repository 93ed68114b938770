package com.dalbemex.kuaipan.upload;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.dankesharehotspot.service.ServiceHost;
import com.dalbemex.kuaipan.oauth.IoUtils;
import com.dalbemex.kuaipan.oauth.OAuthCredentials;
import com.dalbemex.kuaipan.oauth.OAuthUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * 把一个本地文件上传到快盘 /folder/remoteName。每次结束都回调：完成 onSucceeded，失败 onFailed，
 * 取消 onCancelled（回调里把任务移出上传队列）；上传中每传一段回调 onChunkSent。
 */
public class UploadTask extends OAuthClient
{
	public static final String URL_UPLOAD_FILE = "/1/fileops/upload_file";

	private String folder;
	private String remoteName;
	private String localPath;
	private DownloadInfo item;
	private StatusCallback callback;
	private ServiceHost host;
	private volatile boolean cancelled = false;

	public UploadTask(OAuthCredentials creds, String folder, String remoteName, String localPath, DownloadInfo item,
			StatusCallback callback, ServiceHost host)
	{
		super(creds);
		this.folder = folder;
		this.remoteName = remoteName;
		this.localPath = localPath;
		this.item = item;
		this.callback = callback;
		this.host = host;
	}

	// 上传的条目
	public DownloadInfo getItem()
	{
		return item;
	}

	// 云端文件名
	public String getRemoteName()
	{
		return remoteName;
	}

	// 本地文件路径
	public String getLocalPath()
	{
		return localPath;
	}

	public void cancel()
	{
		cancelled = true;
	}

	public void signAndUpload()
	{
		String msgId = item.getId();
		if (cancelled)
		{
			callback.onCancelled(msgId);
			return;
		}
		callback.onStarted(msgId);
		HttpURLConnection con = null;
		InputStream in = null;
		try
		{
			String uploadUrl = fetchUploadUrl();
			if (uploadUrl == null)
			{
				callback.onFailed(msgId);
				return;
			}
			String baseURL = "POST&" + URLEncoder.encode(uploadUrl + URL_UPLOAD_FILE) + "&";
			String tokenParam = "&oauth_token=" + token;
			String nonceParam = generateNonce();
			String timestampParam = generateTimestamp();
			String overwriteParam = "&overwrite=true";
			String pathParam = "&path=%2F" + folder + "%2F"
					+ URLEncoder.encode(remoteName, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
			String rootParam = "&root=kuaipan";
			String params = consumerKeyParam + nonceParam + signatureMethodParam + timestampParam + tokenParam
					+ versionParam + overwriteParam + pathParam + rootParam;
			String signature = OAuthUtils.signHmacSha1(baseURL + URLEncoder.encode(params), consumerSecret + tokenSecret);
			signature = signature.substring(0, signature.lastIndexOf("%"));

			File file = new File(localPath);
			String boundary = UUID.randomUUID().toString();
			byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ remoteName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8");
			byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
			con = (HttpURLConnection) new URL(uploadUrl + URL_UPLOAD_FILE + "?" + params + "&oauth_signature="
					+ signature).openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setConnectTimeout(30000);
			con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			con.setFixedLengthStreamingMode(head.length + file.length() + tail.length);
			OutputStream out = con.getOutputStream();
			out.write(head);
			in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
			{
				if (cancelled)
				{
					callback.onCancelled(msgId);
					return;
				}
				out.write(buf, 0, n);
				callback.onChunkSent(msgId);
			}
			out.write(tail);
			out.flush();
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				callback.onSucceeded(msgId);
			} else
			{
				callback.onFailed(msgId);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			callback.onFailed(msgId);
		} finally
		{
			IoUtils.closeQuietly(in);
			if (con != null)
				con.disconnect();
		}
	}
}
