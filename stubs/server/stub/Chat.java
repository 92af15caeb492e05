/*
 * Stand-in for the backend's contact search and chat messages (http://server.example/mobileapp/...) and for the
 * upload server (http://server.example/upload). The contacts are the registered users, each an employee of the one
 * organisation, whose department is the organisation itself; a message is kept in its receiver's record under
 * "messages"; uploads are kept in memory and served back from their webPath.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Chat {

    private static final String UPLOAD = "/upload/";
    private static final Map<String, byte[]> files = new HashMap<>();

    private final Backend backend;
    private long nextMsgId = 1;

    Chat(Backend backend) {
        this.backend = backend;
        backend.routes.put("com.dorlaria.orgmgr.svr.seachDeptAndEmployeeByToken.biz.ext", this::search);
        backend.routes.put("com.dorlaria.chat.svr.sendMessage.biz.ext", this::sendMessage);
    }

    /** The employees (and, with a deptPage, the departments) whose name or phone holds the token, a page of each. */
    private JSONObject search(JSONObject req, HttpExchange ex) throws Exception {
        String token = req.optString("token");
        boolean inOrg = req.optLong("orgId") <= 0 || req.optLong("orgId") == Backend.ORG_ID;
        List<JSONObject> emps = new ArrayList<>();
        synchronized (backend) {
            for (JSONObject user : backend.users.values()) {
                if (inOrg && (user.getString("userName").contains(token) || user.optString("telNo").contains(token))) {
                    emps.add(Backend.employee(user));
                }
            }
        }
        emps.sort(Comparator.comparingLong(e -> e.optLong("empId")));
        JSONObject reply = Backend.ok();
        page(reply, "employees", "empPage", emps, req.optJSONObject("empPage"));
        if (req.has("deptPage")) {
            List<JSONObject> depts = new ArrayList<>();
            if (inOrg && Backend.ORG_NAME.contains(token)) {
                depts.add(new JSONObject().put("deptId", Backend.ORG_ID).put("deptName", Backend.ORG_NAME)
                        .put("orgId", Backend.ORG_ID));
            }
            page(reply, "depts", "deptPage", depts, req.optJSONObject("deptPage"));
        }
        return reply;
    }

    private static void page(JSONObject reply, String listKey, String pageKey, List<JSONObject> all, JSONObject page)
            throws Exception {
        int begin = Math.min(page == null ? 0 : page.optInt("begin"), all.size());
        int length = page == null || page.optInt("length") <= 0 ? all.size() : page.optInt("length");
        reply.put(listKey, new JSONArray(all.subList(begin, Math.min(begin + length, all.size()))));
        reply.put(pageKey, new JSONObject().put("begin", begin).put("length", length).put("count", all.size()));
    }

    /** Keeps the user's message for its receiver and gives it an id. */
    private synchronized JSONObject sendMessage(JSONObject req, HttpExchange ex) throws Exception {
        JSONObject msg = req.getJSONObject("msg");
        long userId = req.optLong("userId");
        if (backend.userById(userId) == null || msg.optLong("fromId") != userId) {
            return Backend.fail("用户不存在");
        }
        JSONObject to = backend.userById(msg.optLong("toId"));
        if (to == null) {
            return Backend.fail("联系人不存在");
        }
        long msgId = nextMsgId++;
        JSONArray box = to.optJSONArray("messages");
        if (box == null) {
            to.put("messages", box = new JSONArray());
        }
        box.put(msg.put("msgId", msgId));
        return Backend.ok().put("msgId", msgId);
    }

    /** A POST keeps the body and answers its webPath; a GET of a webPath gives the file back. */
    static void upload(HttpExchange ex) throws IOException {
        if ("POST".equals(ex.getRequestMethod())) {
            byte[] data = ex.getRequestBody().readAllBytes();
            String name;
            synchronized (files) {
                name = String.valueOf(files.size() + 1);
                files.put(name, data);
            }
            String reply = "{\"errCode\":\"S\",\"errMsg\":\"\",\"webPath\":\"http://server.example" + UPLOAD + name + "\"}";
            StubServer.send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            return;
        }
        String path = ex.getRequestURI().getPath();
        byte[] data;
        synchronized (files) {
            data = path.startsWith(UPLOAD) ? files.get(path.substring(UPLOAD.length())) : null;
        }
        if (data == null) {
            StubServer.send(ex, 404, "text/plain", new byte[0]);
        } else {
            StubServer.send(ex, 200, "application/octet-stream", data);
        }
    }
}
