/*
 * Downloads a file from the cloud storage service with OAuth 1.0 signing and reports progress and
 * the result to a DownloadWorker. downloadFile builds a signed query from the inherited OAuth
 * fields and hands the URL to fetchFile, which adds default headers and calls fetchWithRetry. That
 * method follows redirects for up to three attempts and, on a 200 response, hands the body to
 * saveStream. saveStream writes it to disk and ends by calling complete or fail on the task. Any
 * error in this path ends in task.fail().
 */
package com.dalbemex.kuaipan.upload;

import android.content.Context;

import com.dalbemex.ilauncher2.market.download.DownloadWorker;
import com.dalbemex.kuaipan.oauth.IoUtils;
import com.dalbemex.kuaipan.oauth.OAuthCredentials;
import com.dalbemex.kuaipan.oauth.OAuthUtils;
import com.dalbemex.share.util.StringUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class KuaipanDownloader extends OAuthClient
{

	private final static String TAG = KuaipanDownloader.class.getSimpleName();

	/**
	 * Receives start, progress, complete and fail calls, and its message decides whether work goes
	 * on.
	 */
	private DownloadWorker task;
	private Context context;

	public KuaipanDownloader(OAuthCredentials creds, DownloadWorker task, Context context)
	{
		super(creds);
		this.task = task;
		this.context = context;
	}

	/**
	 * Returns the text after the first dot of the Content-Disposition filename, lower-cased. For
	 * example, attachment; filename="a.tar.gz" gives tar.gz. If the name has no dot, indexOf gives
	 * -1 and the whole name is returned. The result is null when no header has filename=.
	 */
	private String getFileExtension(HttpResponse response)
	{
		response.getHeaders("Content-Type");
		Header[] headers = response.getHeaders("Content-Disposition");
		if (headers != null)
		{
			for (Header header : headers)
			{

				String headerValue = "";
				if (header.getValue() != null)
					headerValue = header.getValue().toLowerCase();

				int fileNamePos = headerValue.indexOf("filename=");
				if (fileNamePos > -1)
				{
					// Skips the nine characters of filename= and one more, then strips any quotes
					// left at either end.
					headerValue = headerValue.substring(fileNamePos + 10);
					if (headerValue.startsWith("\""))
						headerValue = headerValue.substring(1);

					if (headerValue.endsWith("\""))
						headerValue = headerValue.substring(0, headerValue.length() - 1);

					int dotPos = headerValue.indexOf(".");
					headerValue = headerValue.substring(dotPos + 1);
					return headerValue;
				}
			}
		}
		return null;
	}

	private void updateProgress(long progress, long size)
	{
		task.onProgress(progress, size);
	}

	/**
	 * The caller owns and closes in; only the output file is closed here.
	 */
	private void saveStream(InputStream in, String filePath, String extend, long contentLength) throws IOException
	{
		long contentSize = 0;
		FileOutputStream fileOut = null;
		try
		{
			fileOut = new FileOutputStream(filePath);
			int bytesRead = 0;
			byte buf[] = new byte[4096];

			while ((bytesRead = in.read(buf)) != -1)
			{
				// Cancellation is checked after each read but before the write, so a cancelled
				// chunk is dropped and never counted.
				if (task.cancelled == true || !task.getMessage().isActive())
				{
					// cancelled
					break;
				}

				contentSize = contentSize + bytesRead;
				fileOut.write(buf, 0, bytesRead);
				updateProgress(contentSize, contentLength);
			}

			// A download that stopped early fails unless contentLength is 0. With a length of 0
			// this check always passes, so the task completes.
			if (contentSize >= contentLength)
			{
				task.complete();
			} else
			{
				task.fail();
			}
		} finally
		{
			IoUtils.closeQuietly(fileOut);
		}
	}

	/**
	 * Parses the first non-empty Content-Length header and returns 0 when there is none. A
	 * non-numeric value throws NumberFormatException, which downloadFile turns into task.fail().
	 */
	private long getContentLength(HttpResponse response)
	{
		Header[] headers = response.getHeaders("Content-Length");
		if (headers != null)
		{
			for (Header header : headers)
			{
				String value = header.getValue();

				if (StringUtils.isNotEmpty(value))
				{
					return Long.parseLong(value);
				}
			}
		}
		return 0L;
	}

	/**
	 * Turns form encoding into the percent encoding that OAuth signing needs. For example, my
	 * file~1 becomes my%20file~1, and * becomes %2A.
	 */
	private static String encodePathPart(String value) throws UnsupportedEncodingException
	{
		return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	public String downloadFile(String directory, String fileName, String saveFile)
	{

		try
		{
			task.getMessage().transferType = "kp";
			task.start();

			// Signature base string: the method, the encoded URL, then the encoded parameters. The
			// parameters must stay in sorted name order, from oauth_consumer_key to root.
			String baseURL = "GET&" + URLEncoder.encode(serverUrl + kpConst.URL_DOWNLOAD) + "&";

			String tokenParam = "&oauth_token=" + token;
			String encodedTokenParam = URLEncoder.encode(tokenParam);
			String rootParam = "&root=kuaipan";
			String encodedRootParam = URLEncoder.encode(rootParam);
			// The directory and file name are encoded once here for the query. They are encoded
			// again in encodedPathParam for the base string.
			String pathParam = "&path=%2F" + encodePathPart(directory) + "%2F" + encodePathPart(fileName);
			String encodedPathParam = URLEncoder.encode(pathParam);
			String nonceParam = generateNonce();
			String encodedNonceParam = URLEncoder.encode(nonceParam);
			String timestampParam = generateTimestamp();
			String encodedTimestampParam = URLEncoder.encode(timestampParam);

			// requestUrl is a static field of OAuthClient, so this overwrites the value left by
			// any other instance or by fetchUploadUrl.
			requestUrl = serverUrl + kpConst.URL_DOWNLOAD;

			requestUrl += "?" + consumerKeyParam + nonceParam + signatureMethodParam + timestampParam + tokenParam
					+ versionParam + pathParam + rootParam;
			String encodedRequestUrl = baseURL + encodedConsumerKeyParam + encodedNonceParam + encodedSignatureMethodParam
					+ encodedTimestampParam + encodedTokenParam + encodedVersionParam + encodedPathParam
					+ encodedRootParam;

			String key = consumerSecret + tokenSecret;
			String signature = OAuthUtils.signHmacSha1(encodedRequestUrl, key);
			// Drops everything from the last % of the signature onward. If there is no %,
			// substring throws, and the catch below fails the task.
			int end = signature.lastIndexOf("%");
			signature = signature.substring(0, end);

			fetchFile(requestUrl + "&oauth_signature=" + signature, saveFile);
		} catch (Exception e)
		{
			e.printStackTrace();
			task.fail();
		}

		// The result is always empty; success or failure is reported only through task.
		return "";
	}

	public Map createHeaderMap()
	{
		Map headers = new HashMap();
		return headers;
	}

	public void fetchFile(String url, String saveFile)
	{
		Map defaultHeaders = getDefaultHeaders();
		fetchWithRetry(url, defaultHeaders, saveFile);
	}

	/**
	 * Each pass of the loop is one attempt. A redirect or an IllegalStateException uses up an
	 * attempt and loops again. A 403, any other status and a bad redirect URI throw IOException at
	 * once, with no retry.
	 */
	public void fetchWithRetry(String url, Map header, String saveFile)
	{
		// An inactive message makes the method return without calling fail.
		if (!task.getMessage().isActive())
			return;

		DefaultHttpClient httpClient = new DefaultHttpClient();
		int retry = 0;
		String u = url;

		try
		{
			while (retry < 3)
			{
				HttpGet method = null;
				retry++;
				try
				{
					method = new HttpGet(u);
					if (header != null)
					{
						Iterator iterator = header.entrySet().iterator();
						while (iterator.hasNext())
						{
							Map.Entry item = (Map.Entry) iterator.next();
							method.addHeader(item.getKey().toString(), item.getValue().toString());
						}
					}
					HttpResponse response = null;

					response = httpClient.execute(method);

					if (!task.getMessage().isActive())
						return;

					int responseCode = response.getStatusLine().getStatusCode();

					// The redirect target is resolved against the current URL, so a relative
					// Location works. The Set-Cookie value is copied into the caller's header map.
					if (responseCode == HttpStatus.SC_MOVED_PERMANENTLY || responseCode == HttpStatus.SC_MOVED_TEMPORARILY
							|| responseCode == HttpStatus.SC_SEE_OTHER || responseCode == HttpStatus.SC_TEMPORARY_REDIRECT)
					{
						Header location = response.getFirstHeader("Location");

						Header cookieFromServer = response.getFirstHeader("Set-Cookie");
						if (cookieFromServer != null)
							header.put("Cookie", cookieFromServer.getValue());
						// Removing Host lets the redirected request use the host of its new URL
						// rather than the fixed one.
						header.remove("Host");

						try
						{
							u = new URI(u).resolve(new URI(location.getValue())).toString();

							continue;
						} catch (URISyntaxException use)
						{
							use.printStackTrace();
						} finally
						{
							if (method != null)
								method.abort();
						}
						throw new IOException("download error.");
					} else if (responseCode == HttpStatus.SC_OK)
					{
						InputStream in = null;
						long contentSize = 0;

						String extend = getFileExtension(response);
						// get contentLength
						contentSize = getContentLength(response);

						try
						{
							in = response.getEntity().getContent();
							// When there is no Content-Length header, the entity length is used.
							// Its -1 for an unknown length becomes 0.
							if (contentSize == 0)
								contentSize = Math.max(0L, response.getEntity().getContentLength());
							// Update the task contentSize
							task.getMessage().setTotalSize(contentSize);
							task.setContentLength(contentSize);
							// save Stream in File
							saveStream(in, saveFile, extend, contentSize);
						} catch (Throwable e)
						{
							e.printStackTrace();
							task.fail();
						}
						IoUtils.closeQuietly(in);

						// close connection
						if (method != null)
							method.abort();

						return;

					} else if (responseCode == HttpStatus.SC_FORBIDDEN)
					{
						throw new IOException("resource is not exists");
					} else
					{
						throw new IOException("download error.");
					}
				} catch (IllegalStateException e)
				{
					e.printStackTrace();
				} finally
				{
					if (method != null)
						method.abort();
				}
			}

			// Reached only after three attempts that each ended by redirect or
			// IllegalStateException.
			if (retry >= 3)
				throw new IOException("retry is more than " + 3);

		} catch (IOException e)
		{
			// passes the checked exception on without a throws clause
			throw KuaipanDownloader.<RuntimeException>rethrow(e);
		} finally
		{
			// Runs on every exit, including the early returns, so connections are always released.
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
	}

	public Map getDefaultHeaders()
	{
		Map headers = new HashMap();
		String key = "User-Agent";
		// Host is pinned to the service host and is removed again on the first redirect.
		headers.put(key, "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; WOW64; Trident/5.0)");
		headers.put("Accept", "*/*");
		headers.put("Host", kpConst.KUAIPAN_HOST);
		return headers;
	}

	public HttpParams createHttpParams()
	{
		HttpParams hp = new BasicHttpParams();
		HttpProtocolParams.setVersion(hp, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(hp, "utf-8");
		HttpProtocolParams.setUserAgent(hp, "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; WOW64; Trident/5.0)");
		HttpProtocolParams.setHttpElementCharset(hp, "utf-8");
		HttpProtocolParams.setUseExpectContinue(hp, false);
		HttpConnectionParams.setStaleCheckingEnabled(hp, true);
		HttpClientParams.setRedirecting(hp, true);
		return hp;
	}

	/**
	 * Because of erasure, the cast to T does nothing at run time. With T inferred as
	 * RuntimeException, the compiler accepts the checked exception.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
