/*
 * Stand-in for the app's backend (http://server.example/mobileapp/): it keeps users, guests, sessions and the
 * parts' data in memory and answers each path the app posts to from what it holds. Every reply carries errCode
 * ("S" on success) and errMsg.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Backend {

    /** One endpoint: the request's JSON body and the exchange in, the reply's JSON out. */
    public interface Endpoint {
        JSONObject answer(JSONObject req, HttpExchange ex) throws Exception;
    }

    final Map<String, Endpoint> routes = new HashMap<>();

    /** Registered users by account (userCode); each also stands as an employee of the one organisation. */
    public final Map<String, JSONObject> users = new HashMap<>();
    /** Guests by device id. */
    public final Map<String, JSONObject> guests = new HashMap<>();
    /** Session id → user id, from logins. */
    final Map<String, Long> sessions = new HashMap<>();
    private long nextUserId = 1000;

    static final long ORG_ID = 1;
    static final String ORG_NAME = "市民服务中心";

    public Backend() {
        routes.put("com.dorlaria.login.svr.login.login.ext", this::login);
        routes.put("com.dorlaria.newsmgr.grestsvr.registerGuest.biz.ext", this::registerGuest);
        new Accounts(this);
        new Social(this);
        new Upgrade(this);
        new News(this);
        new Chat(this);
    }

    /** Adds a user with the given account and password; null when the account is taken. */
    public synchronized JSONObject addUser(String userCode, String password, String telNo) throws Exception {
        if (users.containsKey(userCode)) {
            return null;
        }
        long id = nextUserId++;
        JSONObject user = new JSONObject().put("userId", id).put("userCode", userCode).put("userName", userCode)
                .put("password", password).put("telNo", telNo).put("authStatus", "");
        users.put(userCode, user);
        return user;
    }

    /** The user with the given id, registered or guest, or null. */
    synchronized JSONObject userById(long userId) {
        for (Map<String, JSONObject> map : Arrays.asList(users, guests)) {
            for (JSONObject user : map.values()) {
                if (user.optLong("userId") == userId) {
                    return user;
                }
            }
        }
        return null;
    }

    /** The user as the app receives it: every field but the password. */
    static JSONObject publicUser(JSONObject user) throws Exception {
        JSONObject copy = new JSONObject(user.toString());
        copy.remove("password");
        return copy;
    }

    static JSONObject employee(JSONObject user) throws Exception {
        return new JSONObject().put("empId", user.getLong("userId")).put("userId", user.getLong("userId"))
                .put("userName", user.getString("userName")).put("orgId", ORG_ID);
    }

    private synchronized JSONObject login(JSONObject req, HttpExchange ex) throws Exception {
        JSONObject sent = req.optJSONObject("user");
        JSONObject user = sent == null ? null : users.get(sent.optString("userCode"));
        if (user == null || !user.getString("password").equals(sent.optString("password"))) {
            return fail("账号或密码错误");
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, user.getLong("userId"));
        ex.getResponseHeaders().set("vsessionid", session);
        ex.getResponseHeaders().set("vexpire", String.valueOf(System.currentTimeMillis() + 30 * 60 * 1000L));
        return ok().put("user", publicUser(user)).put("clientIdPrefix", user.getLong("userId"))
                .put("emp", new JSONArray().put(employee(user)))
                .put("orgs", new JSONArray().put(new JSONObject().put("orgId", ORG_ID).put("orgName", ORG_NAME)));
    }

    private synchronized JSONObject registerGuest(JSONObject req, HttpExchange ex) throws Exception {
        String uuid = req.optString("uuid");
        if (uuid.isEmpty()) {
            return fail("缺少设备号");
        }
        JSONObject guest = guests.get(uuid);
        if (guest == null) {
            long id = nextUserId++;
            guest = new JSONObject().put("userId", id).put("userCode", "guest" + id).put("userName", "游客")
                    .put("authStatus", "GUEST");
            guests.put(uuid, guest);
        }
        return ok().put("mpUser", guest).put("clientIdPrefix", guest.getLong("userId"));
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
