/*
 * Holds everything one HTTP request needs: URL, method, params, connection, callback, response and
 * parser. Its setters return the caller's own subtype so calls can be chained. The subclass
 * creates the parser lazily, and the parser is linked back to this request so it can read the
 * connection, response, callback, cache flag and target file from here. Cache and cookie flags are
 * read from the params once params are set, and from local fields otherwise. A volatile active
 * flag lets another thread stop a read that is in progress.
 */
package com.org.network.request;

import com.org.network.KukiConfig;
import com.org.network.enums.RequestMethod;
import com.org.network.interfaces.HttpCallback;
import com.org.network.params.AbstractParams;
import com.org.network.parser.AbstractParser;
import com.org.network.response.Response;

import java.io.File;
import java.net.HttpURLConnection;

/**
 * 泛型T是请求调用相应的回调接口后返回数据的数据类型的类类型
 * 比如请求后返回的是字符串, 那么泛型T的类类型应该是String
 * 比如请求后返回的是文件,那么泛型T的类类型应该是File
 * <p>
 * 此类应该被继承,继承类根据所请求的网络地址返回指定泛型T的数据类型
 * <p>
 * 
 * @param <T>
 */
public abstract class AbstractRequest<T> {

	/**
	 * 请求方式
	 */
	protected RequestMethod method;

	/**
	 * 包含GET方式请求的参数(Post请求的参数需要写到OutputStream中)
	 */
	protected String mURL;

	/**
	 * 网络请求参数,处理后写入到Request中
	 */
	protected AbstractParams mParams;

	/**
	 * 网络请求连接
	 */
	protected HttpURLConnection mURLConnection;

	/**
	 * 网络请求的回调
	 */
	protected HttpCallback<T> mCallback;

	/**
	 * 本次请求的缓存策略
	 */
	protected boolean isCacheSupport;

	/**
	 * 本次请求的应答保存的cookie策略
	 */
	protected boolean isCookieSupport;

	/**
	 * 网络请求的应答
	 */
	protected Response<T> mResponse;

	/**
	 * 网络应答解析器
	 */
	protected AbstractParser<T> mDataParser;

	/**
	 * 标示网络连接是否正常
	 */
	protected volatile boolean isConnActived;

	public AbstractRequest(String url, RequestMethod method) {
		this.mURL = url;
		this.method = method;
		// Download requests start with the response cache off. Params set later can turn it back
		// on, because setParams copies their flags.
		if (method == RequestMethod.Download) {
			setIsCacheSupport(false);
		}
	}

	/**
	 * 设置请求的参数
	 * 
	 * @param params
	 */
	@SuppressWarnings("unchecked")
	public final <S extends AbstractRequest<T>> S setParams(AbstractParams params) {
		mParams = params;
		// Links the params back to this request, then adopts their cache and cookie flags. This
		// replaces values set earlier on the request, including the Download default.
		mParams.setRequest(this);
		isCookieSupport = mParams.isCookieSupport();
		isCacheSupport = mParams.isCacheSupport();

		return (S) this;
	}

	public final AbstractParams getParams() {
		return mParams;
	}

	/**
	 * 获取处理后的请求参数
	 * 
	 * @return 返回最终影响用户请求的参数表
	 */
	public final String getHandledParams() {
		return mParams != null ? mParams.paramsText() : null;
	}

	/**
	 * 请求缓存策略, 缓存网络应答的结果到磁盘
	 * <p>
	 * 若缓存策略支持的情况下, 用户对某个Request进行请求时会先判断缓存是否存在并在有效期内
	 * 
	 * @return
	 */
	public final boolean isCacheSupport() {
		// Params take precedence: once they are set, the local field is ignored, which is why the
		// setters write to both places.
		return mParams != null ? mParams.isCacheSupport() : isCacheSupport;
	}

	/**
	 * 本次请求的应答是否需要保存cookie
	 * 
	 * @return
	 */
	public final boolean isCookieSupport() {
		return mParams != null ? mParams.isCookieSupport() : isCookieSupport;
	}

	/**
	 * 设置本次请求的应答是否需要保存cookie
	 * 
	 * @param isCookieSupport
	 */
	@SuppressWarnings("unchecked")
	public final <S extends AbstractRequest<T>> S setIsCookieSupport(boolean isCookieSupport) {
		if (mParams != null) {
			mParams.setIsCookieSupport(isCookieSupport);
		}
		this.isCookieSupport = isCookieSupport;
		return (S) this;
	}

	/**
	 * 设置本次请求的缓存策略, 缓存网络应答的结果到磁盘
	 * <p>
	 * 若缓存策略支持的情况下, 用户对某个Request进行请求时会先判断缓存是否存在并在有效期内
	 * 
	 * @param isCacheSupport
	 */
	@SuppressWarnings("unchecked")
	public final <S extends AbstractRequest<T>> S setIsCacheSupport(boolean isCacheSupport) {
		if (mParams != null) {
			mParams.setIsCacheSupport(isCacheSupport);
		}
		this.isCacheSupport = isCacheSupport;
		return (S) this;
	}

	/**
	 * 获取网络请求数据缓存的有效时间
	 * 
	 * @return
	 */
	public final long cacheEffectiveTimes() {
		// Params must be set before this is called, because there is no local fallback for the
		// cache lifetime.
		return mParams.getCacheEffectiveTimes();
	}

	/**
	 * 获取网络请求的原始流(或文件流)保存器,用以按照需求解析为想要的类型.如：(JSON,XML,Bitmap ...)
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public final <D extends AbstractParser<T>> D getDataParser() {
		if (mDataParser == null) {
			// The first call creates the parser through the subclass and links it back to this
			// request. Later calls reuse that same parser.
			setDataParser(createDataParser());
		}
		return (D) mDataParser;
	}

	/**
	 * <strong><font color="#ff0000">不要轻易使用此方法,除非有特殊需求</font></strong>
	 * <p>
	 * 设置网络请求的原始流(或文件流)保存器,用以按照需求解析为想要的类型. 如将其修改为
	 * BitmapParser则网络请求的返回值会被强制解析为Bitmap
	 * 
	 * @param mDataParser
	 */
	@SuppressWarnings("unchecked")
	public final <S extends AbstractRequest<T>> S setDataParser(
			AbstractParser<T> mDataParser) {
		this.mDataParser = mDataParser;
		// The parser needs this back-reference to read the request's connection, callback and
		// cache settings.
		this.mDataParser.setRequest(this);
		return (S) this;
	}

	/**
	 * 创建数据解析器
	 * 
	 * @return
	 */
	public abstract <D extends AbstractParser<T>> D createDataParser();

	/**
	 * 设置请求方式
	 * 
	 * @param method
	 */
	@SuppressWarnings("unchecked")
	public final <S extends AbstractRequest<T>> S setRequestMethod(RequestMethod method) {
		this.method = method;
		return (S) this;
	}

	/**
	 * 获取请求方式
	 * 
	 * @return
	 */
	public final RequestMethod getRequestMethod() {
		return method;
	}

	/**
	 * 存储网络连接
	 * 
	 * @param urlConn
	 */
	public final void setURLConnection(HttpURLConnection urlConn) {
		mURLConnection = urlConn;
	}

	/**
	 * 获取网络请求连接
	 * 
	 * @return
	 */
	public final HttpURLConnection getURLConnection() {
		return mURLConnection;
	}

	/**
	 * 尝试结束当前的网络连接
	 */
	public final void stopConnAsync() {
		// Only clears the flag. The parsers check it after each chunk they read and disconnect at
		// that point.
		isConnActived = false;
	}

	/**
	 * 获取GET方式请求的完整URL
	 * 
	 * @return
	 */
	public final String getURL() {
		String url = mURL;
		// Only GET and Download requests put params into the query string. For example, "/api"
		// with params "a=1" gives "/api?a=1". Other methods get the bare URL.
		if (method == RequestMethod.Get || method == RequestMethod.Download) {
			if (mParams != null) {
				String params = mParams.paramsText();
				if (params != null) {
					url += ("?" + params);
				}
			}
		}
		return url;
	}

	/**
	 * 设置网络请求的URL
	 * 
	 * @param mURL
	 */
	@SuppressWarnings("unchecked")
	public final <S extends AbstractRequest<T>> S setURL(String mURL) {
		this.mURL = mURL;
		return (S) this;
	}

	/**
	 * 指示网络连接是否正常
	 * 
	 * @return
	 */
	public final boolean isConnActived() {
		return isConnActived;
	}

	/**
	 * 设置网络连接是否正常
	 * 
	 * @return
	 */
	public AbstractRequest<T> setIsConnActived(boolean isActive) {
		this.isConnActived = isActive;
		return this;
	}

	/**
	 * 存储网络请求的Response
	 * 
	 * @param response
	 */
	@SuppressWarnings("unchecked")
	public final <S extends AbstractRequest<T>> S setResponse(Response<T> response) {
		mResponse = response;
		return (S) this;
	}

	/**
	 * 获取网络请求的Response
	 * 
	 * @return
	 */
	public final Response<T> getResponse() {
		return mResponse;
	}

	/**
	 * 获取当前Request指定存储的File对象
	 * 
	 * @return
	 */
	public File getSpecifyFile() {
		File file = null;
		// 如果有 cache 目录，则使用
		if (KukiConfig.cacheRootDirectory() != null) {
			String specifyPath = KukiConfig.cacheRootDirectory()
					+ "/"
					+ (mURL.hashCode());
			file = new File(specifyPath);
		}

		return file;
	}

	/**
	 * 设置Http 回调
	 * 
	 * @param callback
	 */
	@SuppressWarnings("unchecked")
	public final <S extends AbstractRequest<T>> S setHttpCallback(
			HttpCallback<T> callback) {
		mCallback = callback;
		return (S) this;
	}

	/**
	 * 获取当前请求的Http 回调
	 * 
	 * @return
	 */
	public final HttpCallback<T> getHttpCallback() {
		return mCallback;
	}

	@Override
	public final boolean equals(Object o) {
		boolean isTheSame = false;
		if (o instanceof AbstractRequest) {
			AbstractRequest<?> target = (AbstractRequest<?>) o;
			// Requests match when their methods are equal and either URL is a prefix of the other.
			// For example, "/a" matches "/a/b".
			if (target.method == this.method
					&& (target.mURL.startsWith(mURL) || mURL
							.startsWith(target.mURL))) {
				isTheSame = true;
			}
		}
		return isTheSame;
	}

	@Override
	public final int hashCode() {
		// Prefix-equal URLs can differ, so only the method contributes.
		return method != null ? method.hashCode() : 0;
	}
}
