/*
 * Sends GET, URL-encoded POST and multipart POST requests with HttpURLConnection and returns the
 * response body as a UTF-8 string. All three requests open through open to get the shared timeouts
 * and finish through read, which returns an empty string for any non-200 status. Every exception
 * is caught and turned by error into a short class-name string. Callers therefore get a body, an
 * empty string or an exception name, never a thrown exception.
 */
package com.zenmelia.lanyangdianzi.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP请求工具：失败时返回异常的类名，由BaseAsyncTask转成提示文字
 */
public class HttpUtil {
	/**
	 * 15000 ms applies to both connecting and reading.
	 */
	private static final int TIMEOUT = 15000;
	/**
	 * Fixed once per process at class load, from the current time.
	 */
	private static final String BOUNDARY = "----lanyangdianzi" + System.currentTimeMillis();
	/** 请求是否已取消 */
	private static volatile boolean cancelled = false;

	/**
	 * The flag is volatile, so a value set on one thread is seen on others.
	 */
	public static void setCancelled(boolean isCancelled) {
		cancelled = isCancelled;
	}

	public static boolean isCancelled() {
		return cancelled;
	}

	public static String httpGet(String url) {
		try {
			HttpURLConnection conn = open(url);
			return read(conn);
		} catch (Exception e) {
			return error(e);
		}
	}

	public static String httpPost(String url, HashMap<String, String> params) {
		try {
			StringBuilder body = new StringBuilder();
			// A null params map sends an empty body.
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// An ampersand goes only between pairs; for example, a=1 and b="x y" encode as
					// a=1&b=x+y, in HashMap iteration order.
					if (body.length() > 0) {
						body.append('&');
					}
					// Null values are sent as empty strings.
					body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				}
			}
			HttpURLConnection conn = open(url);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Getting the output stream connects, so the method and content type must already be
			// set.
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (Exception e) {
			return error(e);
		}
	}

	/**
	 * 上传文件：files的键是表单字段名，值是文件路径
	 */
	public static String postFile(String url, HashMap<String, String> params,
			HashMap<String, String> files) {
		try {
			HttpURLConnection conn = open(url);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Each text field is its own part: the boundary line, a Content-Disposition
					// naming the field, a blank line, then the value.
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
							+ e.getKey() + "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue())
							+ "\r\n").getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (Map.Entry<String, String> e : files.entrySet()) {
					// Only the last path segment is sent as the file name, so /sdcard/Photo/a.jpg
					// is sent as a.jpg.
					File file = new File(e.getValue());
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
							+ e.getKey() + "\"; filename=\"" + file.getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					// A missing file throws FileNotFoundException, which is an IOException, so the
					// whole upload returns "IOException".
					InputStream in = new FileInputStream(file);
					copy(in, out);
					in.close();
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			// The boundary followed by -- closes the multipart body.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (Exception e) {
			return error(e);
		}
	}

	/** 异常名：BaseAsyncTask据此给出提示 */
	private static String error(Exception e) {
		// UnsupportedEncodingException is itself an IOException, so it must be tested first.
		if (e instanceof java.io.UnsupportedEncodingException) {
			return "UnsupportedEncodingException";
		} else if (e instanceof IOException) {
			return "IOException";
		} else if (e instanceof IllegalArgumentException) {
			return "IllegalArgumentException";
		}
		// Any other exception falls back to its simple class name; for example, a
		// NullPointerException gives "NullPointerException".
		return e.getClass().getSimpleName();
	}

	private static HttpURLConnection open(String url) throws IOException {
		// new URL throws MalformedURLException, an IOException, for a malformed address.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try {
			// Any status other than 200, including other 2xx codes, gives an empty string with no
			// error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			copy(in, bytes);
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			// The connection is released whether reading succeeds or throws.
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		int len;
		// Copies in 4096-byte chunks until read reports the end of the stream.
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
	}
}
