/*
 * Downloads a URL to a local file over HttpURLConnection, streaming the body straight to disk.
 */
package com.zenmelia.lonsdle.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 下载文件（字体、图片）到本地，已有的同名文件被覆盖
	 *
	 * @param downloadUrl 文件地址
	 * @param saveFile    保存的完整路径，目录不存在时创建
	 */
	public static void downloadUpdateFile(String downloadUrl, String saveFile) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		try {
			// Any status other than 200 throws with the code in its message, before any file is
			// touched.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("下载失败：" + conn.getResponseCode());
			}
			File file = new File(saveFile);
			file.getParentFile().mkdirs();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int len;
				// Copies in 4 KB chunks until read returns -1 at the end of the stream.
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
			} finally {
				fos.close();
				is.close();
			}
		} finally {
			// Disconnects even when the status check or the copy throws.
			conn.disconnect();
		}
	}
}
