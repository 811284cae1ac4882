package com.belrolio.client.download;

import android.content.Context;

import com.belrolio.client.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {

	public String download(String urlStr) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(urlStr, out);
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public int downFile(String urlStr, String path, String fileName, Context context) {
		FileUtils fUtil = new FileUtils(context);
		try {
			fUtil.createSDDir(path);
			File file = fUtil.createSDFile(path + fileName);
			OutputStream out = new FileOutputStream(file);
			try {
				copy(urlStr, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}

	private void copy(String urlStr, OutputStream out) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + urlStr);
			}
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
		} finally {
			conn.disconnect();
		}
	}
}
