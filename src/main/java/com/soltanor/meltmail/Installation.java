/*
 * Gives the installation id by writing a random UUID to a file in the app's files directory when
 * none exists, then reading that file back on every call.
 */
package com.soltanor.meltmail;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * The id of this installation of the app: made once at random and kept in a file of the app, so
 * every later call gives the same id. It is sent to the API as the device UID.
 */
public class Installation {

	private static final String FILE_NAME = "INSTALLATION";

	public static synchronized String id(Context context) {
		File file = new File(context.getFilesDir(), FILE_NAME);
		try {
			// The file is written only when it is missing, so the id stays the same across calls
			// and app restarts; any I/O failure is rethrown as an unchecked RuntimeException.
			if (!file.exists()) {
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
				} finally {
					out.close();
				}
			}
			RandomAccessFile in = new RandomAccessFile(file, "r");
			try {
				// Reads the whole file, so the id is exactly the 36-character UUID text written
				// above.
				byte[] bytes = new byte[(int) in.length()];
				in.readFully(bytes);
				return new String(bytes, "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

}
