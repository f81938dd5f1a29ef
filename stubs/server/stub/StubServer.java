package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers that the code names (not the real ones): one small program on this
 * machine, on 127.0.0.1:443 and 127.0.0.1:8088 (both https). The JVM reaches it through the
 * code's own URLs: -Djdk.net.hosts.file=stubs/hosts points the names here, and the trust store
 * made at build time trusts its self-signed certificate (see pom.xml). Each path is served by the
 * service that stands in for that server.
 */
public class StubServer {
    private static StubServer running;

    private final HttpsServer https;
    private final HttpsServer https8088;

    /** Starts the server once per JVM; later calls return the running one. */
    public static synchronized StubServer start() throws Exception {
        if (running == null) {
            running = new StubServer();
        }
        return running;
    }

    private StubServer() throws Exception {
        // Robolectric may load this class again in another sandbox of the same JVM: the servers
        // of an earlier copy are stopped first, so that the ports are free.
        Object earlier = System.getProperties().get("stub.servers");
        if (earlier instanceof HttpServer[]) {
            for (HttpServer s : (HttpServer[]) earlier) s.stop(0);
        }
        HttpsConfigurator tls = new HttpsConfigurator(sslContext());
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(tls);
        https8088 = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8088), 0);
        https8088.setHttpsConfigurator(tls);
        https.createContext("/fire-3sdk/", new SdkProxyService());
        https.createContext("/fire-service/", new CertOpenService());
        https8088.createContext("/account/", new AntiAddictionService());
        https.createContext("/xf-login/", new AccountService());
        https.start();
        https8088.start();
        System.getProperties().put("stub.servers", new HttpServer[]{https, https8088});
    }

    public HttpsServer https() {
        return https;
    }

    public void stop() {
        https.stop(0);
        https8088.stop(0);
        System.getProperties().remove("stub.servers");
        running = null;
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = System.getProperty("stub.keyStorePassword").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keyStore"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    public static String body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Decodes k=v&k=v, from a form body or a query string. */
    public static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null) return map;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    public static void reply(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
