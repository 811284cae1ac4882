package com.belrolio.client.utils;

import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

public class BASE64PicDecoder {

	public boolean f_stringToImage(String base64Str, String imagePath) {
		if (base64Str == null) {
			return false;
		}
		try {
			byte[] bytes = Base64.decode(base64Str, Base64.DEFAULT);
			FileOutputStream out = new FileOutputStream(imagePath);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			return true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
