/*
 * Turns a response into a value of type T and keeps the latest result in data, which getData
 * returns. Subclasses supply three hooks: reading from a stream, reading from a file and writing a
 * disk copy. readDataFromNetwork chains the stream read with the disk write, while disk and memory
 * reads only replace data. The request must be set before a network read, because its cache
 * setting is consulted afterwards.
 */
package com.org.network.parser;

import com.org.network.exception.KukiHttpException;
import com.org.network.request.AbstractRequest;

import java.io.File;
import java.io.InputStream;

/**
 * 用来解析网络应答数据,并将应答数据转化为泛型T指定的数据类型数据
 * <p>
 * 如果新添加了其它的数据类型,如：SAXParser解析的XML数据
 * 则实现此类，用以将应答数据转化为xml的SAX解析方式对应的java类型
 * <p>
 * 
 * @param <T>
 */
public abstract class AbstractParser<T> {

	/**
	 * 网络应答数据转化为泛型T指定的数据类型数据
	 */
	protected T data;

	/**
	 * 数据解析器相关的请求
	 */
	protected AbstractRequest<T> request;

	public final T getData() {
		return data;
	}

	/**
	 * 从IO流中读取数据并进行缓存
	 * 
	 * @param is
	 * @return
	 * @throws KukiHttpException
	 */
	public final T readDataFromNetwork(InputStream is) throws KukiHttpException {
		try {
			data = readDataFromStream(is);
		} finally {
			// Runs in finally, so it happens after the stream read. The disk copy is skipped when
			// the result is null or the request has caching turned off.
			if (data != null && getRequest().isCacheSupport()) {
				tryToKeepDiskCache(data);
			}
		}
		return data;
	}

	/**
	 * 从磁盘文件中读取数据
	 * 
	 * @param file
	 * @return
	 * @throws KukiHttpException
	 */
	public final T readDataFromDisk(File file) throws KukiHttpException {
		data = readDataFromFile(file);
		return data;
	}

	/**
	 * 设置请求体
	 * 
	 * @param request
	 */
	public final void setRequest(AbstractRequest<T> request) {
		this.request = request;
	}

	/**
	 * 获取请求体
	 * 
	 * @return
	 */
	public final AbstractRequest<T> getRequest() {
		return this.request;
	}

	/**
	 * 从内存缓存中读取数据
	 * 
	 * @param data
	 * @return
	 */
	public T readDataFromMemory(T data) {
		this.data = data;
		return this.data;
	}

	protected abstract T readDataFromStream(InputStream is)
			throws KukiHttpException;

	protected abstract T readDataFromFile(File file) throws KukiHttpException;

	protected abstract void tryToKeepDiskCache(T data)
			throws KukiHttpException;
}
