// Stand-in for xUtils 2 (com.lidroid.xutils) RequestParams: query and form-body parameters of a request.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> query = new ArrayList<String[]>();
    private final List<String[]> body = new ArrayList<String[]>();

    /** A null value is sent as an empty one. */
    public void addQueryStringParameter(String name, String value) {
        query.add(new String[] { name, value == null ? "" : value });
    }

    /** A null value is sent as an empty one. */
    public void addBodyParameter(String name, String value) {
        body.add(new String[] { name, value == null ? "" : value });
    }

    /** The query parameters, UTF-8 url-encoded as name=value&..., or "" when there are none. */
    public String encodeQuery() {
        return encode(query);
    }

    /** The body parameters in application/x-www-form-urlencoded UTF-8 form, or "". */
    public String encodeBody() {
        return encode(body);
    }

    private static String encode(List<String[]> pairs) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] p : pairs) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
