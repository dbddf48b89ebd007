// Stand-in for xUtils 2's HttpException (library not served).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String msg) {
        super(msg);
    }
}
