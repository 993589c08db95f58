/*
 * Streams an HTTP response body into the file the request names, appending to what is already on
 * disk so an interrupted download can resume. After every chunk it reports progress through the
 * request's callback. It returns the file only when its length reaches the expected total; a short
 * or stopped transfer yields null. For an empty file, the first total seen is recorded through
 * DownloadManager.saveFileMax.
 */
package com.org.bestcandy.candylover.next.common.network.requests;

import com.org.bestcandy.candylover.next.common.utils.DownloadManager;
import com.org.network.exception.KukiHttpException;
import com.org.network.interfaces.HttpCallback;
import com.org.network.parser.FileParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class CandyFileParser extends FileParser {

    /**
     * 文件最大内容大小
     */
    int fileMaxSize;

    @Override
    protected File readDataFromStream(InputStream is)
            throws KukiHttpException {

        File file = getRequest().getSpecifyFile();

        if (file == null) {
            // With no target file, the stream is left unread.
            return null;
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // A file already as long as a whole (not resumed) response counts as complete.
            // Progress jumps to 1 and nothing is read.
            if (getRequest().getResponse().getHttpCode() != HttpURLConnection.HTTP_PARTIAL
                    && file.length() == getRequest().getResponse().getContentLength()) {
                HttpCallback<File> callback = getRequest()
                        .getHttpCallback();
                if (callback != null) {
                    callback.onDownloadProgressUpdate(1.0F);
                }
                return file;
            }
            // The length is recorded only while the file is empty, when this response carries the
            // whole size; saveFileMax also ignores the call once a nonzero length is stored.
            if (file.length() == 0) {
                // 保存文件的最大长度
                DownloadManager.saveFileMax(file, getRequest().getResponse()
                        .getContentLength());
            }
            // Example: 400 bytes on disk and a partial response of 600 bytes give 1000; an empty
            // file with an unknown length of -1 gives -1.
            fileMaxSize = (int) (file.length() + getRequest().getResponse().getContentLength());
            System.err.println("downloadurl " + getRequest().getURL());
            System.err.println("file.getPath()" + file.getPath() + " file.length() " + file.length() + " contentLength " + fileMaxSize);
            // Append mode keeps the existing bytes, so a resumed body lands after them.
            FileOutputStream fos = new FileOutputStream(file, true);
            try {
                byte[] buffer = new byte[1024];
                for (int n; (n = is.read(buffer, 0, buffer.length)) != -1; ) {
                    fos.write(buffer, 0, n);
                    // Flushing each chunk keeps file.length() in step with what was written, and
                    // the progress figure reads that length.
                    fos.flush();
                    HttpCallback<File> callback = getRequest().getHttpCallback();
                    if (callback != null) {
                        // A total of zero or less means the size is unknown, so the raw byte count
                        // is reported instead of a fraction.
                        if (fileMaxSize <= 0) {
                            callback.onDownloadProgressUpdate(file.length());
                        } else {
                            callback.onDownloadProgressUpdate(file.length() / (float) fileMaxSize);
                        }
                    }
                    // Checked after each chunk of up to 1024 bytes; a stopped request leaves its
                    // partial bytes on disk and ends short of the total.
                    if (!getRequest().isConnActived()) {
                        getRequest().getURLConnection().disconnect();
                        break;
                    }
                }
                fos.flush();
            } finally {
                fos.close();
            }
            System.err.println("url " + getRequest().getURL());
            System.err.println("fileMaxSize " + fileMaxSize + " fileLength " + file.length());
            // Example: 1000 expected but 700 written gives null; with a total of -1 this test
            // never fails.
            if (file.length() < fileMaxSize) {
                file = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The IOException is wrapped, so callers only see KukiHttpException.
            throw new KukiHttpException(e);
        }
        return file;
    }

}
