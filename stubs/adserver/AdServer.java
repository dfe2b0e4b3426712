/*
 * Stand-in for the ad network's server, which is not rebuilt here: an HTTP server on 127.0.0.1
 * at a free port. /ad answers each request with a JSON ad made from its app id; /page serves
 * the ad's landing page.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;

public final class AdServer {

    /** Starts the server; the banner's setting airad.server is to be pointed at its /ad. */
    public static HttpServer start() throws IOException {
        final HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final String page = "http://127.0.0.1:" + server.getAddress().getPort() + "/page?appid=";
        server.createContext("/ad", exchange -> {
            String appID = appID(exchange);
            send(exchange, "application/json", "{\"text\":" + JSONObject.quote("Ad of " + appID)
                    + ",\"url\":" + JSONObject.quote(page + URLEncoder.encode(appID, "UTF-8")) + "}");
        });
        server.createContext("/page", exchange -> send(exchange, "text/html",
                "<html><body>Landing page of " + appID(exchange) + "</body></html>"));
        server.start();
        return server;
    }

    private static String appID(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            if (pair.startsWith("appid=")) {
                return URLDecoder.decode(pair.substring(6), "UTF-8");
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
