/* Replacement for xUtils 2 (not served by any registry): a failed download, with its HTTP status when there was one. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }
}
