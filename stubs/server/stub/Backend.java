/*
 * Stand-in for the app's backend (http://server.example/mobileapp/): it keeps users, guests, sessions and the
 * parts' data in memory and answers each path the app posts to from what it holds. Every reply carries errCode
 * ("S" on success) and errMsg.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Backend {

    /** One endpoint: the request's JSON body and the exchange in, the reply's JSON out. */
    public interface Endpoint {
        JSONObject answer(JSONObject req, HttpExchange ex) throws Exception;
    }

    final Map<String, Endpoint> routes = new HashMap<>();

    public Backend() {
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/mobileapp/".length());
        Endpoint endpoint = routes.get(path);
        try {
            if (endpoint == null) {
                StubServer.send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String text = StubServer.body(ex);
            JSONObject reply = endpoint.answer(text.isEmpty() ? new JSONObject() : new JSONObject(text), ex);
            if (reply != null) {
                StubServer.send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            StubServer.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static JSONObject ok() throws Exception {
        return new JSONObject().put("errCode", "S").put("errMsg", "");
    }

    static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("errCode", "E").put("errMsg", msg);
    }
}
