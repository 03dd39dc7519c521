package com.calrabex.hiv.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

	/**
	 * Reads the whole stream as UTF-8 text and closes it.
	 */
	public static String convertStreamToString(InputStream in)
	throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		inputToOutput(in, out, true);
		return out.toString("UTF-8");
	}

	/**
	 * Copies the stream; when close is true both streams are closed afterwards.
	 */
	public static void inputToOutput(InputStream in, OutputStream out, boolean close)
	throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ( (read = in.read(buffer)) != -1 )
				out.write(buffer, 0, read);
			out.flush();
		} finally {
			if ( close ) {
				in.close();
				out.close();
			}
		}
	}

}
