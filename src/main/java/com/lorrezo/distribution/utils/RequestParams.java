/*
 * Builds a URL-encoded form string one pair at a time, joined with & in insertion order; putting a
 * key twice appends it twice rather than replacing it.
 */
package com.lorrezo.distribution.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParams {
    private final StringBuilder params = new StringBuilder();

    public void put(String key, String value) {
        try {
            if (params.length() > 0) {
                params.append('&');
            }
            // For example, put("a", "x y") then put("b", "1") gives a=x+y&b=1, since URLEncoder
            // turns spaces into +.
            params.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
