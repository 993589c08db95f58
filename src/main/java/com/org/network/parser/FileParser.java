/*
 * Streams a download straight into the request's specify file in append mode, so an existing
 * partial file is extended. Progress is reported against the expected final size, and a file that
 * ends up shorter than that size is returned as null. Reading from disk returns the file
 * unchanged, and no separate disk copy is made because the data already lives on disk.
 */
package com.org.network.parser;

import com.org.network.exception.KukiHttpException;
import com.org.network.interfaces.HttpCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileParser extends AbstractParser<File> {

	@Override
	protected File readDataFromStream(InputStream is) throws KukiHttpException {
		File file = getRequest().getSpecifyFile();
		int len = 0;

		if (file != null) {
			try {

				if (!file.exists())
					file.createNewFile();
				HttpCallback<File> callback = getRequest().getHttpCallback();
				// The expected final size is the bytes already on disk plus this response's
				// length. For example, 4000 + 6000 gives 10000.
				int fileMaxSize = (int) (file.length() + getRequest()
						.getResponse().getContentLength());

				FileOutputStream fos = new FileOutputStream(file, true);
				try {

					byte[] buffer = new byte[1024];

					while ((len = is.read(buffer, 0, buffer.length)) != -1) {
						fos.write(buffer, 0, len);
						if (callback != null)
							callback.onDownloadProgressUpdate((float) file.length()
									/ fileMaxSize);
						if (!getRequest().isConnActived()) {
							getRequest().getURLConnection().disconnect();
							break;
						}
					}
					fos.flush();
				} finally {
					fos.close();
				}
				// A stopped or cut-short download yields null, so the caller gets no file.
				if (file.length() < fileMaxSize)
					file = null;
				return file;
			} catch (IOException e) {
				e.printStackTrace();
				throw new KukiHttpException(e);
			}
		} else
			return null;
	}

	@Override
	protected File readDataFromFile(File file) throws KukiHttpException {
		data = file;
		return data;
	}

	@Override
	protected void tryToKeepDiskCache(File data) throws KukiHttpException {
	}

}
