/*
 * Reads the whole response body into memory in 1 KB chunks, reporting progress as it goes, then
 * decodes the bytes as a Bitmap. A cached copy is read back from its file with BitmapFactory. The
 * disk copy is written as JPEG to the request's specify file. I/O failures and out-of-memory
 * errors are printed and then rethrown as KukiHttpException.
 */
package com.org.network.parser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.org.network.exception.KukiHttpException;
import com.org.network.interfaces.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 将网络应答解析为Bitmap,并可将其以JPEG格式缓存到磁盘
 * 
 */
public class BitmapParser extends AbstractParser<Bitmap> {

	@Override
	protected Bitmap readDataFromStream(InputStream is)
			throws KukiHttpException {
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
			HttpCallback<Bitmap> callback = getRequest().getHttpCallback();
			int maxSize = getRequest().getResponse().getContentLength();
			int len = 0;
			while ((len = is.read(buffer, 0, buffer.length)) != -1) {
				baos.write(buffer, 0, len);
				// Progress is the number of bytes buffered so far divided by the response content
				// length. For example, 2048 of 8192 bytes reports 0.25.
				if (callback != null)
					callback.onDownloadProgressUpdate((float) baos.size()
							/ maxSize);
				// stopConnAsync on the request clears this flag. The loop then disconnects and
				// decodes only the bytes it has buffered.
				if (!getRequest().isConnActived()) {
					getRequest().getURLConnection().disconnect();
					break;
				}
			}

			baos.flush();
			byte[] bytes = baos.toByteArray();
			// BitmapFactory returns null for bytes it cannot decode, and then the base class
			// writes no disk copy.
			data = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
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

		return data;

	}

	@Override
	protected Bitmap readDataFromFile(File file) throws KukiHttpException {
		try {
			data = BitmapFactory.decodeFile(file.getPath());
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			throw new KukiHttpException(e);
		}
		return data;
	}

	@Override
	protected void tryToKeepDiskCache(Bitmap data) throws KukiHttpException {

		File specifyFile = getRequest().getSpecifyFile();
		FileOutputStream outputStream = null;

		if (specifyFile == null || data == null)
			return;

		try {
			if (!specifyFile.exists())
				specifyFile.createNewFile();

			outputStream = new FileOutputStream(specifyFile);

			// Quality 100 is the highest JPEG setting. The cached file holds a re-encoded image
			// rather than the bytes that were received.
			data.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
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
