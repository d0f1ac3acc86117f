/*
 * Blocking HTTP helpers that return a string for every outcome. A success returns the UTF-8 body.
 * An encoding, I/O or argument failure returns one of three fixed class names, which callers must
 * check for. GET, form POST and multipart upload all share read, which treats any status other
 * than 200 as an IOException. The POST paths open their connection through open, which sets
 * timeouts and the content type. Every call does network I/O, so it must run off the main thread.
 */
package com.zenmelia.lonsdle.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP 请求：返回应答内容，没有内容时为空串，出错时为异常的类名（BaseAsyncTask.parseJson 据此提示）
 */
public class HttpUtil {

	private static final String ENCODE = "UTF-8";

	/**
	 * A fixed boundary, so it must not occur inside any field value or file content.
	 */
	private static final String BOUNDARY = "----LonsdleFormBoundary";

	/** Called as each BaseAsyncTask is made; a task keeps its own cancel flag, so nothing is kept here. */
	public static void setCancelled(boolean isCancelled) {
	}

	/**
	 * Uses the connection's default settings; no timeouts are set on this path, unlike the POST
	 * paths.
	 */
	public static String httpGet(String url) {
		try {
			return read((HttpURLConnection) new URL(url).openConnection());
		} catch (IOException | IllegalArgumentException e) {
			return errorName(e);
		}
	}

	/**
	 * 表单 POST，UTF-8 编码
	 */
	public static String httpPost(String url, HashMap<String, String> map) {
		try {
			StringBuilder body = new StringBuilder();
			// A null map sends an empty body.
			if (map != null) {
				for (Map.Entry<String, String> entry : map.entrySet()) {
					// Pairs are joined by an ampersand in HashMap iteration order: {a=1, b="x y"}
					// becomes a=1&b=x+y, since URLEncoder turns a space into a plus sign.
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(entry.getKey(), ENCODE)).append('=')
							.append(URLEncoder.encode(entry.getValue(), ENCODE));
				}
			}
			// Opened only after the body is built, so an encoding failure returns before any
			// connection is made.
			HttpURLConnection conn = open(url, "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes(ENCODE));
			// Closing flushes the body before read asks for the response code.
			out.close();
			return read(conn);
		} catch (IOException | IllegalArgumentException e) {
			return errorName(e);
		}
	}

	/**
	 * multipart/form-data 上传，fileMap 为 字段名 -> 文件路径
	 */
	public static String postFile(String url, HashMap<String, String> map, HashMap<String, String> fileMap) {
		try {
			HttpURLConnection conn = open(url, "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			if (map != null) {
				for (Map.Entry<String, String> entry : map.entrySet()) {
					// Each text field is its own part: a boundary line, a disposition with the
					// field name, a content type, a blank line, the value, then CRLF.
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + entry.getValue() + "\r\n")
							.getBytes(ENCODE));
				}
			}
			if (fileMap != null) {
				for (Map.Entry<String, String> entry : fileMap.entrySet()) {
					File file = new File(entry.getValue());
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"; filename=\"" + file.getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(ENCODE));
					// The file is streamed in 8 KB chunks; a missing file throws
					// FileNotFoundException, which is reported as "IOException".
					copy(new FileInputStream(file), out);
					out.write("\r\n".getBytes(ENCODE));
				}
			}
			// The closing boundary carries a trailing "--" and marks the end of the multipart
			// body.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes(ENCODE));
			out.close();
			return read(conn);
		} catch (IOException | IllegalArgumentException e) {
			return errorName(e);
		}
	}

	/**
	 * 出错时返回的类名：编码、读写或参数错误
	 */
	private static String errorName(Exception e) {
		// Checked first because UnsupportedEncodingException is a subclass of IOException and
		// would otherwise be reported as "IOException".
		if (e instanceof UnsupportedEncodingException) {
			return "UnsupportedEncodingException";
		}
		// The catch clauses admit only IOException and IllegalArgumentException, so anything else
		// reaching here is the latter; a MalformedURLException counts as "IOException".
		return e instanceof IOException ? "IOException" : "IllegalArgumentException";
	}

	private static HttpURLConnection open(String url, String contentType) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Waits 15 seconds to connect and 30 seconds between reads before throwing
		// SocketTimeoutException, which is reported as "IOException".
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		// Enables a request body; getOutputStream needs this.
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", contentType);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		// Any status other than 200, including 201 or 204, becomes an IOException, and the caller
		// gets "IOException".
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		copy(conn.getInputStream(), bos);
		// Decoded as UTF-8 whatever charset the server declares; an empty body yields "".
		return bos.toString(ENCODE);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		// Only the input is closed here; the caller still owns out.
		in.close();
	}
}
