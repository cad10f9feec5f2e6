/*
 * Sets up a local HTTPS server and a loopback CONNECT proxy so that HTTPS requests a test makes to
 * HOST end up in memory. start makes a self-signed PKCS12 key pair with keytool once per JVM and
 * serves it over Conscrypt TLS. It then starts the proxy's accept thread and points the HTTPS
 * proxy and trust-store system properties at them; stop clears those properties, closes both and
 * empties the lists. Each CONNECT is logged in tunnels and spliced to the server, and each
 * matching request body goes to bodies, which records and await parse and filter. Call start
 * before any request and stop after.
 */
package com.elrabex.util;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import org.conscrypt.Conscrypt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Firehose endpoint on this machine. https.proxyHost/Port point at a loopback proxy that tunnels
 * each CONNECT to a local HTTPS server holding a certificate for the endpoint's host, and the JVM
 * trusts that certificate. Bodies posted to the endpoint's host and path are kept.
 */
public final class FirehoseEndpoint {
    /**
     * The certificate's CN and SAN are built from this, and a request's Host header must equal it
     * exactly for its body to be kept.
     */
    public static final String HOST = "www.puzzle-studio.example";
    /**
     * Server threads append while the test thread reads; copy-on-write lets records iterate
     * without locking. Entries stay until stop.
     */
    public static final List<String> bodies = new CopyOnWriteArrayList<>();
    /** The target of each CONNECT, such as "www.puzzle-studio.example:443". */
    public static final List<String> tunnels = new CopyOnWriteArrayList<>();
    /**
     * Every response gets this code, kept or not. It is volatile so a value set by the test thread
     * is seen by the server's threads.
     */
    public static volatile int status = 200;
    private static final String PASSWORD = "endpoint";
    /**
     * Left set by stop, so a later start reuses the same key and certificate instead of running
     * keytool again.
     */
    private static Path store;
    private static HttpsServer server;
    private static ServerSocket proxy;

    private FirehoseEndpoint() {
    }

    public static void start() throws Exception {
        if (store == null) {
            Path made = Files.createTempDirectory("firehose").resolve("endpoint.p12");
            // The certificate is valid for two days; inheritIO puts keytool's output in the test
            // log.
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "endpoint", "-keyalg", "RSA", "-validity", "2", "-dname", "CN=" + HOST,
                    "-ext", "SAN=dns:" + HOST, "-storetype", "PKCS12", "-keystore", made.toString(),
                    "-storepass", PASSWORD).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            store = made;
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        // Robolectric puts Conscrypt first among the security providers, where the JDK's own TLS
        // does not start, so the server speaks TLS through Conscrypt, as the app's client does.
        SSLContext tls = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        tls.init(keyManagers.getKeyManagers(), null, null);

        // Port 0 takes any free port, which the tunnel threads later read from
        // server.getAddress(); backlog 0 means the system default.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A Host header that carries a port, such as HOST + ":443", does not match, and
            // neither does any other path.
            if (HOST.equals(exchange.getRequestHeaders().getFirst("Host"))
                    && "/group/android/bxb".equals(exchange.getRequestURI().getPath())) {
                bodies.add(body);
            }
            // A length of -1 sends no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();

        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accepter = new Thread(() -> {
            try {
                // Runs until accept throws, which happens when stop closes the proxy socket.
                while (true) {
                    tunnel(proxy.accept());
                }
            } catch (IOException closed) {
            }
        });
        accepter.setDaemon(true);
        accepter.start();
        // Set only once the server and proxy are listening, so no client is pointed at a closed
        // port.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", store.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // A reporter already running keeps the client it built at init: it gets one that trusts this.
        Field client = FirehoseReporter.class.getDeclaredField("client");
        client.setAccessible(true);
        // A null client is left as it is. The swap must come after the properties above so the new
        // client sees them.
        if (client.get(FirehoseReporter.getInstance()) != null) {
            client.set(FirehoseReporter.getInstance(), new OkHttpClient());
        }
    }

    /**
     * proxy and server must have been set by start; otherwise proxy.close() throws
     * NullPointerException after the properties are cleared.
     */
    public static void stop() throws IOException {
        for (String name : new String[] {"https.proxyHost", "https.proxyPort", "javax.net.ssl.trustStore",
                "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"}) {
            System.clearProperty(name);
        }
        proxy.close();
        server.stop(0);
        bodies.clear();
        tunnels.clear();
    }

    /** Answers the CONNECT, then copies bytes both ways between the client and the HTTPS server. */
    private static void tunnel(Socket client) {
        // Each connection gets its own thread, so the accept loop goes straight back to accepting.
        Thread thread = new Thread(() -> {
            try (Socket c = client; Socket upstream = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
                InputStream in = c.getInputStream();
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                // Reads one byte at a time so it stops exactly at the blank line ending the
                // CONNECT head. The TLS bytes after it stay in `in` for the relay. If the stream
                // ends first, both sockets are closed.
                while (!head.toString(StandardCharsets.US_ASCII).endsWith("\r\n\r\n")) {
                    int b = in.read();
                    if (b < 0) {
                        return;
                    }
                    head.write(b);
                }
                tunnels.add(head.toString(StandardCharsets.US_ASCII).split(" ")[1]);
                OutputStream out = c.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                // Copies client to server on its own thread while this thread copies server to
                // client. shutdownOutput passes the client's end of stream on to the server.
                Thread up = new Thread(() -> {
                    try {
                        in.transferTo(upstream.getOutputStream());
                        upstream.shutdownOutput();
                    } catch (IOException closed) {
                    }
                });
                up.setDaemon(true);
                up.start();
                // Returns when the server side closes; try-with-resources then closes both
                // sockets, which also ends the upload thread.
                upstream.getInputStream().transferTo(out);
            } catch (IOException closed) {
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** Posts of this install (its first-open time) of this event; event null: group records. */
    public static List<JSONObject> records(String event, long inittime) {
        List<JSONObject> out = new ArrayList<>();
        for (String body : bodies) {
            try {
                JSONObject json = new JSONObject(body);
                // With a null event, any body with ab_group_id matches; otherwise the event field
                // must equal it. inittime is read only for matching bodies, so only those need it.
                boolean match = event == null ? json.has("ab_group_id") : event.equals(json.optString("event"));
                if (match && json.getLong("inittime") == inittime) {
                    out.add(json);
                }
            } catch (JSONException e) {
                // A body that is not JSON, or a matching one without inittime, fails the test with
                // the body as the message.
                throw new AssertionError(body, e);
            }
        }
        return out;
    }

    public static JSONObject await(String event, long inittime) throws InterruptedException {
        // Polls until a match exists, then returns the earliest one received, since bodies is
        // append-only.
        AnalyticsJobsTest.waitFor(() -> !records(event, inittime).isEmpty());
        return records(event, inittime).get(0);
    }
}
