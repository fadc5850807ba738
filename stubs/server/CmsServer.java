package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the CMS server that the app's CTMediaCloudRequest talks to. It answers from stubs/server/cms-data.json:
 * GET /destroy_notice, GET /import_news_count?start_date=MILLIS (pushed news published after that time) and
 * GET /menu_content?menuid=ID (the titles of that menu's news). Run: java stubs/server/CmsServer.java 8080
 */
public class CmsServer {
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get("stubs/server/cms-data.json"));
        System.out.println("CMS stand-in on http://127.0.0.1:" + args[0] + "/");
    }

    public static HttpServer start(int port, Path dataFile) throws IOException {
        String data = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/destroy_notice", exchange ->
                reply(exchange, "{" + find(data, "\"destroy_notice\"\\s*:\\s*\"[^\"]*\"") + "}"));
        server.createContext("/import_news_count", exchange -> {
            long startDate = Long.parseLong(query(exchange, "start_date"));
            int count = 0;
            Matcher published = Pattern.compile("\"published\"\\s*:\\s*(\\d+)").matcher(data);
            while (published.find()) {
                if (Long.parseLong(published.group(1)) > startDate) {
                    count++;
                }
            }
            reply(exchange, "{\"no_view_count\": " + count + "}");
        });
        server.createContext("/menu_content", exchange -> {
            String titles = find(data, "\"" + query(exchange, "menuid") + "\"\\s*:\\s*\\[[^\\]]*\\]");
            reply(exchange, titles.isEmpty() ? "[]" : titles.substring(titles.indexOf('[')));
        });
        server.start();
        return server;
    }

    private static String find(String data, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(data);
        return matcher.find() ? matcher.group() : "";
    }

    private static String query(HttpExchange exchange, String name) {
        return find(exchange.getRequestURI().getQuery(), "(?<=" + name + "=)[^&]*");
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
