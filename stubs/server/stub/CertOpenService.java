package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for https://proxyclient.example/fire-service/ (not the real server): data/certOpen
 * tells whether the anti-addiction check is on for the posted appId and packageId, "1" for on.
 * The setting stub.certOpen (a system property, "1" by default) turns it off with "0".
 */
public class CertOpenService implements HttpHandler {
    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.form(StubServer.body(ex));
        if (!ex.getRequestURI().getPath().endsWith("/data/certOpen")) {
            StubServer.reply(ex, 404, "{\"code\":404,\"message\":\"no such service\"}");
        } else if (isEmpty(p.get("appId")) || isEmpty(p.get("packageId"))) {
            StubServer.reply(ex, 200, "{\"code\":0,\"message\":\"appId and packageId are required\"}");
        } else {
            String open = "0".equals(System.getProperty("stub.certOpen", "1")) ? "0" : "1";
            System.out.println("certOpen " + p + " -> " + open);
            StubServer.reply(ex, 200, "{\"code\":1,\"data\":\"" + open + "\"}");
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
