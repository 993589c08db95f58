/*
 * Requests a resource that is saved as a file. FileParser appends the response into the file this
 * class chooses. The target is chosen in this order: an explicit file if given, otherwise a name
 * (defaulting to the URL hash) under the download root for Download requests or under the cache
 * root for other methods.
 */
package com.org.network.request;

import com.org.network.KukiConfig;
import com.org.network.enums.RequestMethod;
import com.org.network.parser.FileParser;

import java.io.File;

/**
 * 此类用于下载资源文件到本地
 * 
 */
public class FileRequest extends AbstractRequest<File> {

	private File downLoadFile;
	private String fileName;

	public FileRequest(String downLoadUrl, RequestMethod method) {
		super(downLoadUrl, method);
	}

	/**
	 * 设置下载的参数
	 * 
	 * @param saveFileName
	 *            文件保存名,若saveFileName是文件路径,则以此路径下载存储<br>
	 *            若是文件名则在默认目录下下载,若无文件名则取URL的hashCode做为文件名下载存储
	 * @param method
	 *            请求方式
	 */
	public FileRequest(String downLoadUrl, String saveFileName,
			RequestMethod method) {
		super(downLoadUrl, method);
		if (saveFileName.contains("/")) {
			downLoadFile = new File(saveFileName);
		} else {
			fileName = saveFileName;
		}
	}

	public FileRequest(String downLoadUrl, File saveFile, RequestMethod method) {
		super(downLoadUrl, method);
		this.downLoadFile = saveFile;
	}

	public FileRequest(String downLoadUrl) {
		super(downLoadUrl, RequestMethod.Download);
	}

	@Override
	public FileParser createDataParser() {
		return new FileParser();
	}

	@Override
	public File getSpecifyFile() {
		File file = null;
		if (downLoadFile != null) {
			// Creates the parent directories before FileParser opens the file for appending.
			if (!downLoadFile.exists()) {
				File pFile = downLoadFile.getParentFile();
				pFile.mkdirs();
				String fileName = downLoadFile.getName();
				file = new File(pFile, fileName);
			}
			file = downLoadFile;
		} else {
			if (fileName == null) {
				fileName = mURL.hashCode() + "";
			}
			// 如果有 cache 目录，则使用
			if (KukiConfig.cacheRootDirectory() != null) {
				String specifyPath;

				if (method == RequestMethod.Download) {
					// 文件下载后存储的地址
					specifyPath = KukiConfig.downloadRootDirectory();
				} else {
					// 文件下载后存储的地址
					specifyPath = KukiConfig.cacheRootDirectory();
				}
				// The path is built from directory and name, so download root "/d" and name
				// "a.zip" give "/d/a.zip". A missing cache root yields null, and the parser then
				// returns no file.
				file = new File(specifyPath, fileName);
			}
		}
		return file;

	}

}
