/*
 * A FileRequest whose target file comes from an explicit path, a bare name, or the URL, and whose
 * parser is CandyFileParser. getSpecifyFile turns those choices into a File. An explicit path is
 * used as given; otherwise the name goes under the download root for Download requests and under
 * the cache root for all others.
 */
package com.org.bestcandy.candylover.next.common.network.requests;

import com.org.network.KukiConfig;
import com.org.network.enums.RequestMethod;
import com.org.network.request.FileRequest;

import java.io.File;

public class CandyFileRequests extends FileRequest {

    /**
     * Set by the path constructors; when it is null, getSpecifyFile falls back to fileName.
     */
    private File downLoadFile;
    private String fileName;

    public CandyFileRequests(String url) {
        super(url, RequestMethod.Download);
    }

    public CandyFileRequests(String url, RequestMethod method) {
        super(url, method);
    }

    /**
     * 指定下载保存的地址 或者是文件的名字
     *
     * @param url
     * @param savaDirOrFileName
     * @param method
     */
    public CandyFileRequests(String url, String savaDirOrFileName,
                             RequestMethod method) {
        super(url, method);
        // 判断是 保存地址还是名字
        if (savaDirOrFileName.contains("/")) {
            downLoadFile = new File(savaDirOrFileName);
        } else {
            fileName = savaDirOrFileName;
        }
    }

    public CandyFileRequests(String url, File saveFile, RequestMethod method) {
        super(url, method);
        downLoadFile = saveFile;
    }

    @Override
    public CandyFileParser createDataParser() {
        return new CandyFileParser();
    }

    @Override
    public File getSpecifyFile() {
        File file = null;
        // 下载
        if (downLoadFile != null) {
            if (downLoadFile.exists()) {
                file = downLoadFile;
            } else {
                File parentFile = downLoadFile.getParentFile();
                // Creates missing parent directories so the parser can create the file; the file
                // itself is not created here.
                if (!parentFile.exists())
                    parentFile.mkdirs();
                String specifyPath = parentFile.getPath();
                String fileName = downLoadFile.getName();
                file = new File(specifyPath, fileName);
            }
        } else {
            // 缓存
            fileName = fileName == null ? String.valueOf(mURL.hashCode())
                    : fileName;
            // When the cache root is null, the method returns null even for Download requests, and
            // the parser then reads nothing.
            if (KukiConfig.cacheRootDirectory() != null) {
                String specifyPath = null;
                if (method == RequestMethod.Download) {
                    specifyPath = KukiConfig.downloadRootDirectory();
                } else {
                    specifyPath = KukiConfig.cacheRootDirectory();
                }
                file = new File(specifyPath, fileName);
            }
        }
        return file;
    }
}
