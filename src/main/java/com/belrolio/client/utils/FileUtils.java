package com.belrolio.client.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class FileUtils {
	public FileUtils(Context context) {
	}

	public File createSDDir(String dirPath) {
		File dir = new File(dirPath);
		dir.mkdirs();
		return dir;
	}

	public File createSDFile(String filePath) throws IOException {
		File file = new File(filePath);
		file.createNewFile();
		return file;
	}

	public boolean isFileExist(String filePath) {
		return new File(filePath).exists();
	}
}
