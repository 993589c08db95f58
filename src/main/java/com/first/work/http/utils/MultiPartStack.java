/*
 * Hooks into Volley's HurlStack but takes over MultiPartStringRequest only; every other request
 * passes straight to HurlStack. For a multipart request it opens its own HttpURLConnection and
 * always uses POST. It sets the request's headers, then Volley's additional headers, then its own
 * Content-Type. It writes the string fields and then the files as form parts. It reads the reply
 * fully into an Apache HttpResponse for Volley's network layer.
 */
package com.first.work.http.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * A Volley stack that sends a MultiPartStringRequest as multipart/form-data; other requests go
 * through HurlStack.
 */
public class MultiPartStack extends HurlStack {

    /**
     * Separates the parts, so it must not occur inside any field value or file content.
     */
    private static final String BOUNDARY = "----MultiPartStackBoundary7d4a6d158c9";
    /**
     * Multipart framing uses CRLF line ends.
     */
    private static final String CRLF = "\r\n";

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        if (!(request instanceof MultiPartStringRequest)) {
            return super.performRequest(request, additionalHeaders);
        }
        MultiPartStringRequest multiPart = (MultiPartStringRequest) request;
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        // The same value bounds the connect and the read, each counted on its own.
        conn.setConnectTimeout(request.getTimeoutMs());
        conn.setReadTimeout(request.getTimeoutMs());
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        // Additional headers are set after the request's own, so they win on a clash. The
        // Content-Type set below overrides both.
        for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
            conn.setRequestProperty(h.getKey(), h.getValue());
        }
        for (Map.Entry<String, String> h : additionalHeaders.entrySet()) {
            conn.setRequestProperty(h.getKey(), h.getValue());
        }
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        DataOutputStream out = null;
        try {
            // Opening the output stream connects. From here on, any failure goes through the
            // finally, which closes the stream and disconnects.
            out = new DataOutputStream(conn.getOutputStream());
            Map<String, String> strings = multiPart.getStringUploads();
            if (strings != null) {
                for (Map.Entry<String, String> e : strings.entrySet()) {
                    // Each string part is a boundary line, a name header, a text/plain UTF-8
                    // header, a blank line, the value and a CRLF. For example, key "id" with value
                    // "7" writes the boundary, then name="id", then the blank line and "7".
                    out.write(("--" + BOUNDARY + CRLF + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + CRLF
                            + "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF).getBytes("UTF-8"));
                    // A null value is sent as the text "null".
                    out.write(String.valueOf(e.getValue()).getBytes("UTF-8"));
                    out.write(CRLF.getBytes("UTF-8"));
                }
            }
            Map<String, File> files = multiPart.getFileUploads();
            if (files != null) {
                for (Map.Entry<String, File> e : files.entrySet()) {
                    // The filename is File.getName() only, without its folder, and the content is
                    // typed as raw bytes. A null File throws here.
                    out.write(("--" + BOUNDARY + CRLF + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                            + e.getValue().getName() + "\"" + CRLF + "Content-Type: application/octet-stream" + CRLF + CRLF).getBytes("UTF-8"));
                    // Closed in its own finally so a failed copy still releases the file.
                    InputStream in = new FileInputStream(e.getValue());
                    try {
                        copy(in, out);
                    } finally {
                        in.close();
                    }
                    out.write(CRLF.getBytes("UTF-8"));
                }
            }
            // The boundary followed by "--" marks the end of the multipart body.
            out.write(("--" + BOUNDARY + "--" + CRLF).getBytes("UTF-8"));
            out.flush();
            out.close();
            // Set to null so the finally does not close the stream a second time.
            out = null;

            // Waits for the server's status line after the body has been sent.
            int code = conn.getResponseCode();
            BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), code, conn.getResponseMessage()));
            // For status 400 and above, HttpURLConnection gives the body through the error stream
            // and getInputStream throws. The error stream can be null, hence the check below.
            InputStream body = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (body != null) {
                copy(body, bytes);
                body.close();
            }
            // The whole body is buffered in memory. A missing body becomes an empty entity.
            response.setEntity(new ByteArrayEntity(bytes.toByteArray()));
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                // The status line is listed under a null key and is skipped. For a repeated header
                // only the first value is kept.
                if (h.getKey() != null) {
                    response.addHeader(h.getKey(), h.getValue().get(0));
                }
            }
            return response;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // Runs on success and failure alike; by then a returned response is already in memory.
            conn.disconnect();
        }
    }

    /**
     * Copies in 8 KB chunks until end of stream and closes neither stream; the callers close them.
     */
    private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
