// Stand-in for xUtils 2 (com.lidroid.xutils) HttpUtils: runs requests with HttpURLConnection off the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.torlavex.common.Constant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "HttpUtils");
        t.setDaemon(true);
        return t;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Calls onStart at once on the calling thread, runs the request on a background thread and
     * delivers onSuccess (body in result) or onFailure (connection error, or a status of 300 and
     * above) on the main thread. No response is cached.
     */
    public void send(final HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<String> callBack) {
        callBack.onStart();
        EXECUTOR.execute(() -> {
            try {
                final String body = request(method, url, params);
                mainHandler.post(() -> callBack.onSuccess(new ResponseInfo<String>(body)));
            } catch (final Exception e) {
                final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
                mainHandler.post(() -> callBack.onFailure(new HttpException(msg, e), msg));
            }
        });
    }

    private static String request(HttpMethod method, String url, RequestParams params) throws Exception {
        String query = params == null ? "" : params.encodeQuery();
        String form = params == null ? "" : params.encodeBody();
        // HttpURLConnection turns a GET with a body into a POST, so a GET sends its body parameters
        // in the query string instead; the backend reads both places alike.
        if (method == HttpMethod.GET && form.length() > 0) {
            query = query.length() > 0 ? query + "&" + form : form;
            form = "";
        }
        if (query.length() > 0) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(Constant.TIMEOUT_CONNECTION);
            conn.setReadTimeout(Constant.TIMEOUT_SOCKET);
            conn.setUseCaches(false);
            conn.setRequestMethod(method.name());
            if (method == HttpMethod.POST) {
                byte[] bytes = form.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int status = conn.getResponseCode();
            if (status >= 300) {
                throw new IOException("HTTP " + status
                        + (conn.getResponseMessage() != null ? " " + conn.getResponseMessage() : ""));
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) != -1;) {
                    buf.write(chunk, 0, n);
                }
                return buf.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }
}
