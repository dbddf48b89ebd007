// Stand-in for xUtils 2's RequestParams (library not served): form-encoded query and body pairs.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParams {
    public final StringBuilder query = new StringBuilder();
    public final StringBuilder body = new StringBuilder();

    public void addQueryStringParameter(String name, String value) {
        add(query, name, value);
    }

    /**
     * Only String values are accepted here. xUtils 2's RequestParams also accepts File and
     * InputStream body parameters.
     */
    public void addBodyParameter(String name, String value) {
        add(body, name, value);
    }

    private static void add(StringBuilder pairs, String name, String value) {
        try {
            if (pairs.length() > 0) {
                pairs.append('&');
            }
            pairs.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
