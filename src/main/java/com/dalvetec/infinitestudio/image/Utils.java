package com.dalvetec.infinitestudio.image;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	/**
	 * Copies the rest of in to out; a read or write error stops the copy and is logged.
	 */
	public static void CopyStream(InputStream in, OutputStream out) {
		byte[] buffer = new byte[8192];
		try {
			int n;
			while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
		} catch (IOException e) {
			Log.w("Utils", "Copy failed", e);
		}
	}
}
