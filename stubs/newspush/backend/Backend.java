/*
 * Serves articles newest first, in pages of up to 20: for nid=3, an article is kept if its news_id
 * has bit 1 or bit 2 set, and the first offset matches are skipped (a negative offset counts as
 * 0). It also records every query, the last User-Agent and every token registration so callers can
 * inspect them. start clears that state, replaces any running server and reads the keystore before
 * it binds the port.
 */
package newspush.backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend at https://newspush.example: an HTTPS server on 127.0.0.1:443 with
 * the keystore named by the system property newspush.keystore. GET /breaking serves pages of the
 * articles in articles.json; POST /android records each push token's source mask.
 */
public class Backend {
    static class Article {
        String t;
        String url;
        int news_id;
        long ts;
        int id;
    }

    private static HttpsServer server;
    private static final List<Article> ARTICLES = new Gson().fromJson(
            new InputStreamReader(Backend.class.getResourceAsStream("articles.json"), StandardCharsets.UTF_8),
            new TypeToken<List<Article>>() { }.getType());
    static {
        ARTICLES.sort((a, b) -> Long.compare(b.ts, a.ts));
    }
    /** The query of each /breaking request, and the User-Agent of the last one. */
    public static final List<String> queries = Collections.synchronizedList(new ArrayList<>());
    public static volatile String lastUserAgent;
    /** Each registered push token with its source mask. */
    public static final Map<String, Integer> registrations = new ConcurrentHashMap<>();

    public static synchronized void start() throws Exception {
        stop();
        queries.clear();
        registrations.clear();
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("newspush.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/breaking", Backend::breaking);
        server.createContext("/android", Backend::register);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static void breaking(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        queries.add(query);
        lastUserAgent = exchange.getRequestHeaders().getFirst("User-Agent");
        Map<String, String> params = form(query);
        int nid;
        int offset;
        try {
            nid = Integer.parseInt(params.get("nid"));
            offset = Integer.parseInt(params.get("offset"));
        } catch (NumberFormatException e) {
            answer(exchange, 400, "");
            return;
        }
        List<Article> page = ARTICLES.stream()
                .filter(a -> (a.news_id & nid) != 0)
                .skip(Math.max(offset, 0))
                .limit(20)
                .collect(Collectors.toList());
        answer(exchange, 200, new Gson().toJson(page));
    }

    private static void register(HttpExchange exchange) throws IOException {
        Map<String, String> params;
        try (Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8")) {
            params = form(body.useDelimiter("\\A").hasNext() ? body.next() : "");
        }
        String token = params.get("r");
        String mask = params.get("n");
        if (token == null || mask == null) {
            answer(exchange, 400, "");
            return;
        }
        registrations.put(token, Integer.parseInt(mask));
        answer(exchange, 200, "");
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
