/*
 * Builds the response text in memory from the stream. A cached copy is read back from a file one
 * character chunk at a time, and the text is written to the request's specify file as the disk
 * copy. On each path, failures print their stack trace and are then rethrown as KukiHttpException.
 */
package com.org.network.parser;

import com.org.network.exception.KukiHttpException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class StringParser extends AbstractParser<String> {

	@Override
	protected String readDataFromStream(InputStream is)
			throws KukiHttpException {
		int len = 0;
		byte[] buffer = new byte[1024];
		// Bytes are collected before they are decoded, so a multi-byte character that is split
		// across two 1 KB reads is still decoded whole.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			while ((len = is.read(buffer, 0, buffer.length)) != -1) {
				baos.write(buffer, 0, len);
				// This is checked after each chunk. Once stopConnAsync clears the flag, the
				// connection is closed and the text read so far is returned.
				if (!getRequest().isConnActived()) {
					getRequest().getURLConnection().disconnect();
					break;
				}
			}
			baos.flush();
			// toString decodes with the platform default charset, which is the same charset
			// getBytes uses when the text is written to disk.
			data = baos.toString();
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			throw new KukiHttpException(e);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			throw new KukiHttpException(e);
		} finally {
			if (baos != null)
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw new KukiHttpException(e);
				}
		}
	}

	@Override
	protected String readDataFromFile(File file) throws KukiHttpException {
		BufferedReader bfr = null;
		try {
			FileReader fr = new FileReader(file);
			bfr = new BufferedReader(fr);
			StringBuffer sb = new StringBuffer();
			// Characters are copied as read, so line terminators are kept.
			char[] buf = new char[1024];
			int n;
			while ((n = bfr.read(buf)) != -1) {
				sb.append(buf, 0, n);
			}
			// Closing a BufferedReader that is already closed has no effect, so the second close
			// in finally does nothing after a normal read.
			fr.close();
			bfr.close();
			data = sb.toString();
			return data;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new KukiHttpException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new KukiHttpException(e);
		} finally {
			if (bfr != null)
				try {
					bfr.close();
				} catch (IOException e) {
					// A close failure here is only printed, so it cannot replace the returned text
					// or an exception that was already thrown.
					e.printStackTrace();
				}
		}
	}

	@Override
	protected void tryToKeepDiskCache(String data) throws KukiHttpException {
		File specifyFile = getRequest().getSpecifyFile();
		FileOutputStream outputStream = null;

		if (specifyFile == null || data == null)
			return;

		try {
			if (!specifyFile.exists())
				specifyFile.createNewFile();

			// The stream is opened without append, which truncates any previous copy so the file
			// matches the latest response.
			outputStream = new FileOutputStream(specifyFile);

			outputStream.write(data.getBytes());
			outputStream.flush();

		} catch (IOException e) {
			e.printStackTrace();
			throw new KukiHttpException(e);
		} finally {
			if (outputStream != null)
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw new KukiHttpException(e);
				}
		}
	}

}
