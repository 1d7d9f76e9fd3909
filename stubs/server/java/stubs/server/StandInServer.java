// Stand-in server: stands in for the app's ad server (ice.adserver.example) and every other outside
// host the app names (ice.media.example, api.example, sms.example, the Times of India and BoomLive
// feeds, YouTube's Data API and thumbnail hosts). It listens on loopback port 80 (http) and 443
// (https, key store = system property javax.net.ssl.trustStore, alias "server"), routes on the Host
// header and the path, and computes each answer from the request and the files in stubs/server/data.
// Each answered request prints "server: <METHOD> <host><path>?<query> -> <status>", kept for requests().
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** The data folder, relative to the working directory (the Maven project root). */
    static final Path DATA = Paths.get("stubs", "server", "data");
    /** Where media names are served. */
    static final String MEDIA = "http://ice.media.example/media/";

    /**
     * The log, and the mark that the server runs, are kept in the system properties: Robolectric loads
     * its own copy of this class in each sandbox, and all copies share the one server of the JVM.
     */
    @SuppressWarnings("unchecked")
    private static final List<String> LOG = (List<String>) System.getProperties()
            .computeIfAbsent("stubs.server.requests", k -> new ArrayList<String>());
    private static final String STARTED = "stubs.server.started";

    private StandInServer() {
    }

    /** An answer: status, content type and body. */
    record Reply(int status, String type, byte[] body) {
        static Reply text(String text) {
            return of("text/plain; charset=UTF-8", text);
        }

        static Reply json(Object value) {
            return of("application/json; charset=UTF-8", Json.write(value));
        }

        static Reply of(String type, String body) {
            return new Reply(200, type, body.getBytes(StandardCharsets.UTF_8));
        }

        static Reply notFound() {
            return new Reply(404, "text/plain; charset=UTF-8", new byte[0]);
        }
    }

    public static synchronized void start() {
        synchronized (LOG) {
            if (System.getProperties().containsKey(STARTED)) {
                return;
            }
            startServers();
            System.getProperties().put(STARTED, "true");
        }
    }

    private static void startServers() {
        try {
            AdServer.load();
            Feeds.load();
            YouTube.load();
            Media.load();
            // the loopback address that the hosts file gives the app's hosts
            InetAddress loopback = InetAddress.getByName("ice.adserver.example");
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            });
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            List<HttpServer> servers = new ArrayList<>(List.of(http));
            String store = System.getProperty("javax.net.ssl.trustStore");
            if (store != null) {
                char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
                KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
                try (InputStream in = Files.newInputStream(Paths.get(store))) {
                    keys.load(in, password);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, password);
                SSLContext tls = SSLContext.getInstance("TLS");
                tls.init(kmf.getKeyManagers(), null, null);
                HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(tls));
                servers.add(https);
            } else {
                System.out.println("server: no javax.net.ssl.trustStore set, https not served");
            }
            for (HttpServer server : servers) {
                server.createContext("/", StandInServer::handle);
                server.setExecutor(pool);
            }
            // started from a daemon thread, so the servers' own threads do not keep the JVM alive
            Thread starter = new Thread(() -> servers.forEach(HttpServer::start));
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.out.println("server: listening on " + loopback.getHostAddress() + " ports 80" + (store != null ? " and 443" : "")
                    + ", data " + DATA.toAbsolutePath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        new CountDownLatch(1).await();
    }

    /** The log lines of the answered requests, in order. */
    public static List<String> requests() {
        synchronized (LOG) {
            return new ArrayList<>(LOG);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            exchange.getRequestBody().readAllBytes();
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).toLowerCase().replaceFirst(":\\d+$", "");
            URI uri = exchange.getRequestURI();
            String method = exchange.getRequestMethod();
            Reply reply;
            try {
                reply = route(host, uri.getPath(), query(uri.getRawQuery()));
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = new Reply(500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            // logged before the answer goes out, so a caller that has the answer finds the line
            String line = "server: " + method + " " + host + uri.getRawPath()
                    + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "") + " -> " + reply.status();
            synchronized (LOG) {
                LOG.add(line);
            }
            System.out.println(line);
            exchange.getResponseHeaders().set("Content-Type", reply.type());
            exchange.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
            if (reply.body().length > 0) {
                exchange.getResponseBody().write(reply.body());
            }
        } finally {
            exchange.close();
        }
    }

    private static Reply route(String host, String path, Map<String, String> q) {
        switch (host) {
            case "ice.adserver.example":
                return AdServer.answer(path, q);
            case "ice.media.example":
                if (path.equals("/appv2/update_logout_session_duration.php")) {
                    return AdServer.logoutSession(q);
                }
                if (path.startsWith("/landing/")) {
                    return AdServer.landing(path.substring("/landing/".length()), q);
                }
                return Media.answer(path);
            case "api.example":
                return path.equals("/v2/update_logout_session_duration.php") ? AdServer.logoutSession(q) : Reply.notFound();
            case "sms.example":
                return path.equals("/v2/otp/ads_offer_sms.php") ? AdServer.sms(q) : Reply.notFound();
            case "timesofindia.indiatimes.com":
                return Feeds.news(path);
            case "www.boomlive.in":
                return path.equals("/feed/") ? Feeds.boomLive() : Reply.notFound();
            case "www.googleapis.com":
                return path.equals("/youtube/v3/search") ? YouTube.search(q) : Reply.notFound();
            case "i.ytimg.com":
            case "img.youtube.com":
                return YouTube.thumbnail(path);
            default:
                return Reply.notFound();
        }
    }

    /** The query's parameters, decoded ('+' and %XX), in order; a repeated name keeps its last value. */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** A data file's text. */
    static String read(String file) {
        try {
            return Files.readString(DATA.resolve(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A JSON data file, parsed. */
    static Object data(String file) {
        return Json.parse(read(file));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object value) {
        return (Map<String, Object>) value;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object value) {
        return (List<Object>) value;
    }
}
