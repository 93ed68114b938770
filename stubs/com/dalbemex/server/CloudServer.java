package com.dalbemex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the internet mode's cloud servers, on this machine (the code names the Kuaipan API
 * host api-content.dfs.kuaipan.cn; the app's user directory, credential hand-out and the market
 * lookup have no address in the code and sit on the same base URL here). One HTTP server:
 * - Kuaipan file store: GET /1/fileops/upload_locate gives {"url": this server}; POST
 *   /1/fileops/upload_file?root=&path= stores the multipart "file" part under root+path; GET
 *   /1/fileops/download_file?root=&path= answers the bytes with Content-Length, 403 when unknown.
 *   OAuth parameters are accepted, not checked.
 * - credentials: GET /kuaipan/credentials hands out one generated key/secret/token set.
 * - user directory: /user/byName (registers the serial, assigns a sid), /user/bySid,
 *   /user/surrounding (records the caller's position, lists every other user with position and
 *   friend flag); upload registry /upload/add, /upload/byMd5, /upload/byPackage.
 * - market lookup: GET /market/app?packageName= answers the catalog entry or 404; GET
 *   /market/apk/PACKAGE.apk the APK. The catalog is empty until a caller adds an app.
 * The XMPP relay stand-in reads users and friendships from here.
 */
public class CloudServer implements HttpHandler {

	public static class User {
		public long sid;
		public String serial;
		public String nickName;
		public Double lat;
		public Double lon;
		public Set<Long> friends = new HashSet<Long>();
	}

	private final HttpServer server;
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, User> usersBySerial = new HashMap<String, User>();
	private final List<JSONObject> uploads = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> market = new HashMap<String, JSONObject>();
	private final Map<String, byte[]> marketApks = new HashMap<String, byte[]>();
	private final String[] credentials = { UUID.randomUUID().toString(), UUID.randomUUID().toString(),
			UUID.randomUUID().toString(), UUID.randomUUID().toString() };
	private long nextSid = 1001;

	public CloudServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		server.createContext("/", this);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public synchronized byte[] getFile(String path) {
		return files.get(path);
	}

	public synchronized User findUser(String serial) {
		return usersBySerial.get(serial);
	}

	public synchronized User findUser(long sid) {
		for (User u : usersBySerial.values()) {
			if (u.sid == sid) {
				return u;
			}
		}
		return null;
	}

	public synchronized void setLocation(String serial, Double lat, Double lon) {
		User u = usersBySerial.get(serial);
		if (u != null && lat != null && lon != null) {
			u.lat = lat;
			u.lon = lon;
		}
	}

	public synchronized void addMarketApp(String packageName, String title, String versionName, int versionCode,
			byte[] apk) {
		JSONObject app = new JSONObject();
		try {
			app.put("title", title);
			app.put("packageName", packageName);
			app.put("versionName", versionName);
			app.put("versionCode", versionCode);
			app.put("apkUrl", getUrl() + "/market/apk/" + packageName + ".apk");
			app.put("iconUrl", getUrl() + "/market/icon/" + packageName + ".png");
			app.put("size", apk.length);
			app.put("version", versionName);
			app.put("category", "app");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		market.put(packageName, app);
		marketApks.put(packageName, apk);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			synchronized (this) {
				if (path.equals("/1/fileops/upload_locate")) {
					reply(ex, 200, new JSONObject().put("url", getUrl()).toString());
				} else if (path.equals("/1/fileops/upload_file")) {
					byte[] data = multipartFile(body, ex.getRequestHeaders().getFirst("Content-Type"));
					if (data == null) {
						reply(ex, 400, "{\"msg\":\"no file\"}");
					} else {
						files.put(q.get("root") + q.get("path"), data);
						reply(ex, 200, new JSONObject().put("msg", "ok").put("size", data.length).toString());
					}
				} else if (path.equals("/1/fileops/download_file")) {
					byte[] data = files.get(q.get("root") + q.get("path"));
					replyBytes(ex, data);
				} else if (path.equals("/kuaipan/credentials")) {
					reply(ex, 200, new JSONObject().put("consumerKey", credentials[0])
							.put("consumerSecret", credentials[1]).put("oauthToken", credentials[2])
							.put("oauthTokenSecret", credentials[3]).toString());
				} else if (path.equals("/user/byName")) {
					User u = usersBySerial.get(q.get("serial"));
					if (u == null) {
						u = new User();
						u.sid = nextSid++;
						u.serial = q.get("serial");
						usersBySerial.put(u.serial, u);
					}
					if (q.get("nickName") != null && q.get("nickName").length() > 0) {
						u.nickName = q.get("nickName");
					}
					reply(ex, 200, toJson(u, null).toString());
				} else if (path.equals("/user/bySid")) {
					User u = findUser(Long.parseLong(q.get("sid")));
					reply(ex, u == null ? 404 : 200, u == null ? "" : toJson(u, null).toString());
				} else if (path.equals("/user/surrounding")) {
					User self = usersBySerial.get(q.get("serial"));
					Double lat = Double.valueOf(q.get("lat"));
					Double lon = Double.valueOf(q.get("lon"));
					if (self != null && (lat != 0 || lon != 0)) {
						self.lat = lat;
						self.lon = lon;
					}
					JSONArray array = new JSONArray();
					for (User u : usersBySerial.values()) {
						if (self == null || u != self) {
							array.put(toJson(u, self));
						}
					}
					reply(ex, 200, array.toString());
				} else if (path.equals("/upload/add")) {
					JSONObject up = new JSONObject();
					for (Map.Entry<String, String> e : q.entrySet()) {
						up.put(e.getKey(), e.getValue());
					}
					uploads.add(up);
					reply(ex, 200, "{}");
				} else if (path.equals("/upload/byMd5") || path.equals("/upload/byPackage")) {
					JSONObject found = null;
					for (JSONObject up : uploads) {
						boolean match = up.optString("md5").equals(q.get("md5"));
						if (path.equals("/upload/byPackage")) {
							match = match && up.optString("packageName").equals(q.get("packageName"))
									&& up.optString("versionCode").equals(q.get("versionCode"));
						}
						if (match && files.containsKey("kuaipan/" + up.optString("folder") + "/"
								+ up.optString("downloadName"))) {
							found = up;
						}
					}
					reply(ex, found == null ? 404 : 200, found == null ? "" : new JSONObject()
							.put("downloadName", found.getString("downloadName"))
							.put("uploadId", uploads.indexOf(found) + 1).toString());
				} else if (path.equals("/market/app")) {
					JSONObject app = market.get(q.get("packageName"));
					reply(ex, app == null ? 404 : 200, app == null ? "" : app.toString());
				} else if (path.startsWith("/market/apk/")) {
					String pkg = path.substring("/market/apk/".length(), path.length() - ".apk".length());
					replyBytes(ex, marketApks.get(pkg));
				} else {
					reply(ex, 404, "");
				}
			}
		} catch (JSONException e) {
			reply(ex, 500, e.toString());
		}
	}

	private JSONObject toJson(User u, User viewer) throws JSONException {
		JSONObject json = new JSONObject().put("sid", u.sid).put("serial", u.serial)
				.put("nickName", u.nickName == null ? "" : u.nickName);
		if (u.lat != null && u.lon != null) {
			json.put("lat", u.lat).put("lon", u.lon);
		}
		json.put("friend", viewer != null && viewer.friends.contains(u.sid));
		return json;
	}

	// the bytes of the first part of a multipart/form-data body
	private static byte[] multipartFile(byte[] body, String contentType) {
		if (contentType == null || contentType.indexOf("boundary=") < 0) {
			return null;
		}
		byte[] end = ("\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes();
		int start = indexOf(body, "\r\n\r\n".getBytes(), 0);
		if (start < 0) {
			return null;
		}
		start += 4;
		int stop = indexOf(body, end, start);
		if (stop < 0) {
			return null;
		}
		byte[] data = new byte[stop - start];
		System.arraycopy(body, start, data, 0, data.length);
		return data;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static Map<String, String> parseQuery(String query) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange ex, int code, String text) throws IOException {
		byte[] data = text.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	private static void replyBytes(HttpExchange ex, byte[] data) throws IOException {
		if (data == null) {
			reply(ex, 403, "");
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.sendResponseHeaders(200, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}
}
