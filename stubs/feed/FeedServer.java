// Stand-in for the ICO feed, which these machines can't reach: a small HTTP server on localhost.
// It reads a JSON array of ICO entries (IcoInfo's keys) from a data file at each request and answers
// GET v1/live, v1/upcoming and v1/finished with {"ico":{"<list>":[...]}}, and v1/ with all three,
// sorting each entry by its start and end times ("yyyy-MM-dd HH:mm:ss") against the time of the
// request. A data file that can't be read answers 500.
package feed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedServer {

    private final Path data;
    private final HttpServer server;

    /** Serves data on a free port of this machine's loopback address. */
    public FeedServer(Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/", this::answer);
        server.start();
    }

    /** The base URL that the apps' BaseApi takes as "ico.feed.url". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void answer(HttpExchange exchange) throws IOException {
        String list = exchange.getRequestURI().getPath().substring("/v1/".length());
        int status = 200;
        JsonObject feed = new JsonObject();
        try {
            JsonObject lists = lists();
            if (list.isEmpty()) {
                feed.add("ico", lists);
            } else if (lists.has(list)) {
                JsonObject one = new JsonObject();
                one.add(list, lists.get(list));
                feed.add("ico", one);
            } else {
                status = 404;
            }
        } catch (Exception e) {
            status = 500;
        }
        byte[] bytes = feed.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject lists() throws Exception {
        JsonObject lists = new JsonObject();
        lists.add("live", new JsonArray());
        lists.add("upcoming", new JsonArray());
        lists.add("finished", new JsonArray());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        String text = new String(Files.readAllBytes(data), StandardCharsets.UTF_8);
        for (JsonElement element : JsonParser.parseString(text).getAsJsonArray()) {
            JsonObject ico = element.getAsJsonObject();
            Date start = format.parse(ico.get("start_time").getAsString());
            Date end = format.parse(ico.get("end_time").getAsString());
            String list = start.after(now) ? "upcoming" : end.after(now) ? "live" : "finished";
            lists.getAsJsonArray(list).add(ico);
        }
        return lists;
    }
}
