/*
 * Each call to send queues one task on a shared thread pool. The task builds a NetResponse that
 * carries the tag, runs the blocking request and then the parser, and turns any exception from
 * either into a NetError. The finished response is posted through mainHandler, so the callback
 * runs on the main looper and not on the worker. With a null callback the request is still sent,
 * but its result is dropped.
 */
package com.tormevex.ad.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;

/**
 * Sends HTTP requests on a background thread: a POST of the entity, or a GET without one. The
 * body goes to the parser, and a NetResponse whose code is the tag reaches the callback's onResult
 * or onError on the main looper. The system property tormevex.server (e.g. http://127.0.0.1:8080)
 * replaces the scheme and host of every URL.
 */
public class HttpRequester {
    /**
     * A cached pool starts a thread for each concurrent request when none is idle and reuses idle
     * ones afterwards.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper when the class loads, so every callback is delivered there.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void send(String url, HttpEntity entity, int tag, ResponseParser parser, NetResponse.AdCallback callback) {
        send(url, entity, null, tag, parser, callback);
    }

    public static void send(final String url, final HttpEntity entity, final Map<String, String> headers, final int tag,
                            final ResponseParser parser, final NetResponse.AdCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final NetResponse response = new NetResponse();
                // The tag is set before the request, so an error response carries it too.
                response.code = tag;
                try {
                    String body = request(url, entity, headers);
                    // Without a parser, data stays null and the callback still gets onResult.
                    response.data = parser == null ? null : parser.parse(body);
                } catch (Exception e) {
                    // String.valueOf turns an exception without a message into the text "null", so
                    // the NetError message is never a null reference.
                    response.error = new NetResponse.NetError(String.valueOf(e.getMessage()));
                }
                if (callback == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The choice depends only on error, so a successful response whose data is
                        // null still goes to onResult.
                        if (response.error == null) {
                            callback.onResult(response);
                        } else {
                            callback.onError(response);
                        }
                    }
                });
            }
        });
    }

    private static String request(String url, HttpEntity entity, Map<String, String> headers) throws Exception {
        URL target = new URL(url);
        String server = System.getProperty("tormevex.server");
        if (server != null && !server.isEmpty()) {
            // getFile keeps the path and query, so a URL whose path is /ad?id=3 is sent to the
            // property value followed by /ad?id=3.
            target = new URL(server + target.getFile());
        }
        HttpURLConnection conn = (HttpURLConnection) target.openConnection();
        try {
            // Connecting and reading may each take up to 15 seconds; a timeout throws and becomes
            // the response's error.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // An entity makes the request a POST with that entity as its body; without one the
            // connection keeps its default GET.
            if (entity != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                if (entity.getContentType() != null) {
                    conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                }
                OutputStream out = conn.getOutputStream();
                entity.writeTo(out);
                out.close();
            }
            // getResponseCode sends the request if it has not gone out yet and waits for the
            // status line.
            int status = conn.getResponseCode();
            // Any 4xx or 5xx status becomes an exception whose message carries the status and the
            // URL, and that message reaches onError.
            if (status >= 400) {
                throw new Exception("HTTP " + status + " " + target);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Disconnecting in finally frees the connection on every path, including one that
            // throws before the body is read.
            conn.disconnect();
        }
    }
}
