/*
 * Requests an image that BitmapParser decodes into a Bitmap, and chooses the file that holds its
 * disk copy. An explicit file is used when one was given. Otherwise the file takes the given name,
 * or the URL hash if there is none, and is placed under the download root for Download requests or
 * under the cache root for other methods.
 */
package com.org.network.request;

import android.graphics.Bitmap;

import com.org.network.KukiConfig;
import com.org.network.enums.RequestMethod;
import com.org.network.parser.BitmapParser;

import java.io.File;

/**
 * 此类用于下载图片资源到本地
 * 
 */
public class BitmapRequest extends AbstractRequest<Bitmap> {

	private File downLoadFile;
	private String fileName;

	public BitmapRequest(String downLoadUrl, RequestMethod method) {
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
	public BitmapRequest(String downLoadUrl, String saveFileName,
			RequestMethod method) {
		super(downLoadUrl, method);
		// A name containing a slash is treated as a path: "img/a.jpg" becomes a file, while
		// "a.jpg" is just a name placed under a root directory.
		if (saveFileName.contains("/")) {
			downLoadFile = new File(saveFileName);
		} else {
			fileName = saveFileName;
		}
	}

	public BitmapRequest(String downLoadUrl, File saveFile, RequestMethod method) {
		super(downLoadUrl, method);
		this.downLoadFile = saveFile;
	}

	public BitmapRequest(String downLoadUrl) {
		super(downLoadUrl, RequestMethod.Download);
	}

	/**
	 * 加载网络图片
	 */
	@Override
	public BitmapParser createDataParser() {
		return new BitmapParser();
	}

	@Override
	public File getSpecifyFile() {
		File file = null;
		if (downLoadFile != null) {
			// Creates any missing parent directories so the file can be written. The File built
			// here from parent and name is then replaced by downLoadFile.
			if (!downLoadFile.exists()) {
				File pFile = downLoadFile.getParentFile();
				if (pFile != null) {
					pFile.mkdirs();
				}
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

				// 下载后的文件名
				String downFileName = fileName;

				if (method == RequestMethod.Download) {
					// 文件下载后存储的地址
					specifyPath = KukiConfig.downloadRootDirectory() + "/"
							+ downFileName;
				} else {
					// 文件下载后存储的地址
					specifyPath = KukiConfig.cacheRootDirectory() + "/"
							+ downFileName;
				}
				file = new File(specifyPath);
			}
		}
		return file;

	}

}
