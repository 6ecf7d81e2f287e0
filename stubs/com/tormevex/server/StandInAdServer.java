// Stand-in for the ad service (an ad server, not rebuilt here): an HTTP server on 127.0.0.1 that
// answers POST /Api/AdTrack/index with one ad as AdResponseParser reads it, or code 1 when the
// request names no magic key. The ad's tracking URLs, video and APK point back at this server,
// which serves them, counts the tracking hits and keeps the requests it got.
package com.tormevex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandInAdServer {
    public static final String ADVERTISED_PACKAGE = "com.example.advertised";
    /** Each tracking list of the ad, and the /track/ name its URL hits. */
    private static final String[][] TRACKS = {{"showUrls", "show"}, {"impressionUrls", "impression"},
            {"clickUrls", "click"}, {"videoStartUrls", "video_start"}, {"downStartUrls", "down_start"},
            {"downSuccUrls", "down_succ"}, {"installStartUrls", "install_start"},
            {"installSuccUrls", "install_succ"}, {"activeUrls", "active"}};
    /** An MP4 file type box: enough for a player to take it for a video. */
    private static final byte[] VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
    /** An empty zip archive, the shape of an APK. */
    private static final byte[] APK = {'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private HttpServer server;
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<String, AtomicInteger>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public StandInAdServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The server's address, e.g. http://127.0.0.1:40123, for the tormevex.server setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** How often /track/NAME was hit. */
    public int hits(String name) {
        AtomicInteger count = hits.get(name);
        return count == null ? 0 : count.get();
    }

    /** Each request got, as "METHOD /path body". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        requests.add(exchange.getRequestMethod() + " " + path + " " + body);
        byte[] reply;
        String type = "application/octet-stream";
        int status = 200;
        try {
            if (path.equals("/Api/AdTrack/index") && exchange.getRequestMethod().equals("POST")) {
                reply = ad(new JSONObject(body)).toString().getBytes("UTF-8");
                type = "application/json";
            } else if (path.startsWith("/track/")) {
                String name = path.substring("/track/".length());
                hits.putIfAbsent(name, new AtomicInteger());
                hits.get(name).incrementAndGet();
                reply = new byte[0];
            } else if (path.equals("/video.mp4")) {
                reply = VIDEO;
                type = "video/mp4";
            } else if (path.equals("/app.apk")) {
                reply = APK;
                type = "application/vnd.android.package-archive";
            } else {
                status = 404;
                reply = new byte[0];
            }
        } catch (Exception e) {
            status = 400;
            reply = String.valueOf(e.getMessage()).getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private JSONObject ad(JSONObject request) throws Exception {
        JSONObject ad = new JSONObject();
        if (magicKey(request).isEmpty()) {
            return ad.put("code", 1).put("message", "unknown magic key");
        }
        String base = url();
        ad.put("code", 0).put("message", "ok");
        ad.put("html", "<html><body><a href=\"" + base + "/landing\">Advertised App</a>"
                + "<script>function getShowUrl(){}</script></body></html>");
        for (String[] track : TRACKS) {
            ad.put(track[0], new JSONArray().put(base + "/track/" + track[1]));
        }
        ad.put("videoUrl", base + "/video.mp4");
        ad.put("landingPage", base + "/app.apk");
        ad.put("pkg", ADVERTISED_PACKAGE);
        ad.put("appName", "Advertised App");
        ad.put("notify", 1);
        ad.put("touchEnabled", 1);
        return ad;
    }

    /** The magic key of the request's head, params or ad_params object, or "". */
    private static String magicKey(JSONObject request) {
        Iterator<String> keys = request.keys();
        while (keys.hasNext()) {
            JSONObject part = request.optJSONObject(keys.next());
            if (part != null && !part.optString("magic_key").isEmpty()) {
                return part.optString("magic_key");
            }
        }
        return "";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toString("UTF-8");
    }
}
