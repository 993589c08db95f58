package com.org.network.impl.url;

import com.org.network.KukiClient;
import com.org.network.KukiConfig;
import com.org.network.enums.RequestMethod;
import com.org.network.exception.KukiHttpException;
import com.org.network.interfaces.HttpCallback;
import com.org.network.request.AbstractRequest;
import com.org.network.response.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * KukiClient backed by HttpURLConnection, with a 60 s connect timeout and a 180 s read timeout.
 */
public class URLConnectionClient extends KukiClient {

    //60s
    private final static int CONN_TIME_OUT = 60 * 1000;
    //180s
    private final static int READ_TIME_OUT = 180 * 1000;

    @Override
    protected <T> void connectToNetwork(AbstractRequest<T> request) throws KukiHttpException {
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            conn = createURLConnection(request);
            conn.connect();

            Response<T> response = request.getResponse();
            int HttpCode = conn.getResponseCode();
            int ContentLength = conn.getContentLength();
            // getContentLength gives -1 when the server sends no length.
            response.setHttpCode(HttpCode).setContentLength(ContentLength);

            Map<String, List<String>> headerFields = conn.getHeaderFields();
            StringBuilder sb;
            // Several values of one header are joined with commas into one string. The map from
            // getHeaderFields also holds the status line under a null key.
            for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                String key = entry.getKey();
                List<String> values = entry.getValue();

                sb = new StringBuilder();
                for (int i = 0; i < values.size(); i++) {
                    sb.append(values.get(i));
                    if (i < values.size() - 1) {
                        sb.append(",");
                    }
                }
                response.putHeader(key, sb.toString());
            }

            // Stored on every response, whatever the status code, before any body is read.
            String Cookie = response.getHeader("Set-Cookie");
            KukiConfig.saveCookie(Cookie);

            // The flag is set only after headers are processed. The finally block clears it on
            // success and on failure.
            request.setIsConnActived(true);

            if (HttpCode == HttpURLConnection.HTTP_OK || HttpCode == HttpURLConnection.HTTP_PARTIAL) {
                is = conn.getInputStream();
                request.getDataParser().readDataFromNetwork(is);
            } else if (HttpCode == 416) {
                // range not satisfiable: the file on disk is already complete
                File diskFile = request.getSpecifyFile();
                // 416 counts as success only when a non-empty target file exists. Its contents are
                // parsed from disk and progress is reported as complete.
                if (diskFile != null && diskFile.exists() && diskFile.length() > 0) {
                    request.getDataParser().readDataFromDisk(diskFile);
                    HttpCallback<T> callback = request.getHttpCallback();
                    if (callback != null) {
                        callback.onDownloadProgressUpdate(1f);
                    }
                } else {
                    throw new KukiHttpException("File DownLoad File -> Error Range");
                }
            } else {
                throw new KukiHttpException("Connect Failure HTTP_CODE " + HttpCode);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new KukiHttpException(e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }

                request.setIsConnActived(false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens and configures the connection. For Post and Upload it also writes the body, so the
     * request is already sent on return. For Download it may add a Range header.
     */
    protected HttpURLConnection createURLConnection(AbstractRequest<?> request) throws KukiHttpException {
        String url = request.getURL();
        HttpCallback<?> callback = request.getHttpCallback();

        /**
         * step 1、get connection from net methodUrl
         */
        HttpURLConnection conn = null;
        try {
            // A null or blank URL is rejected before any connection is opened.
            if (url == null || url.trim().equals("")) {
                throw new KukiHttpException("URL IS Null");
            }
            URL netUrl = new URL(url);
            conn = (HttpURLConnection) netUrl.openConnection();
            request.setURLConnection(conn);

            /**
             * step 2、initialize the session settings for our connection
             */
            RequestMethod method = request.getRequestMethod();
            conn.setRequestMethod(method.value());
            conn.setConnectTimeout(CONN_TIME_OUT);
            conn.setReadTimeout(READ_TIME_OUT);
            // These defaults come before the params headers, and setRequestProperty replaces
            // earlier values, so caller headers override them.
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("CharSet", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            /**
             * step 3、set request header params
             */
            HashMap<String, String> headers = null;
            if (request.getParams() != null) {
                headers = request.getParams().getHeaders();
                for (Map.Entry<String, String> head : headers.entrySet()) {
                    conn.setRequestProperty(head.getKey(), head.getValue());
                }
            }

            // The stored cookie is sent only when the caller supplied no Cookie header of its own.
            if (request.isCookieSupport()) {
                if (headers == null || !headers.containsKey("Cookie")) {
                    conn.setRequestProperty("Cookie", KukiConfig.getCookie());
                }
            }

            // preStart fires before any body is written.
            if (callback != null) {
                callback.preStart();
            }

            /**
             * step 4、set up connection for uploads and downloads
             */
            switch (method) {
                case Post:
                case Upload:
                    /*
                     * setUseCaches( boolean useCaches );
                     * Specifies whether or to use a cache,
                     * if one is available. The default is true.
                     */
                    conn.setUseCaches(false);

                    /*
                     * setDoInput( boolean doInput );
                     * setDoOutput( boolean doOutput );
                     * Specifies whether or not the input and output streams are being used.
                     * This applies mainly to the HttpURLConnection.
                     * If the method is POST or PUT doOutput should be set to true,
                     * doInput is the default.
                     */
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    /*
                     * setChunkedStreamingMode( int chunkLength );
                     * If your application will be able to divide your message,
                     * you can better manage the use of resources
                     * by taking advantage of the setChunkedStreamingMode( int ) method.
                     * The chunk length specifies how large each piece should be,
                     * allowing the data to be written in different sizes or even being
                     * sent as it is created without knowing the amount of data to send.
                     * This keeps the application from filling the output stream.
                     */
                    if (method == RequestMethod.Upload) {
                        // Replaces any Content-Type set earlier, including one from the params
                        // headers. Chunked mode must be set before getOutputStream is called.
                        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + KukiConfig.boundryText());
                        conn.setChunkedStreamingMode(1024);
                        conn.setRequestProperty("Transfer-Encoding", "chunked");
                    }

                    // getBytes() without a charset encodes the text in the platform default
                    // charset; an Upload body holds one char per byte and goes out as ISO-8859-1.
                    if (request.getParams() != null && request.getParams().paramsText() != null) {
                        String params = request.getParams().paramsText();
                        OutputStream os = conn.getOutputStream();
                        try {
                            os.write(method == RequestMethod.Upload ? params.getBytes("ISO-8859-1") : params.getBytes());
                            os.flush();
                        } finally {
                            os.close();
                        }
                    }

                    break;

                case Get:
                case Download:
                    conn.setDoInput(true);
                    conn.setDoOutput(false);

                    // Resumes from the current file length. For example, 5000 bytes on disk sends
                    // "bytes=5000-". The server then answers 206 with the rest, or 416 if nothing
                    // is left.
                    if (method == RequestMethod.Download) {
                        File diskFile = request.getSpecifyFile();
                        if (diskFile != null && diskFile.exists()) {
                            long dataLength = diskFile.length();
                            // An empty file sends no Range, so the whole resource is fetched.
                            if (dataLength != 0) {
                                // resume the download after the bytes already on disk
                                conn.setRequestProperty("Range", "bytes=" + dataLength + "-");
                            }
                        }
                    }
                    break;

                default:
                    break;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw new KukiHttpException(e);
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            if (conn != null) {
                conn.disconnect();
            }
            throw new KukiHttpException(e);
        }
        return conn;
    }

}
