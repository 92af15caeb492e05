/*
 * Stand-in for the face recognition server (SettingData.getServerAddr(), by default http://server.example/face),
 * which can't be had here. Each server address under /face is its own server: it keeps persons (by identify card),
 * their groups and their face templates in memory and answers from them. Verify and identify score the sent
 * picture against the stored templates by a plain picture similarity (1 minus the mean difference of 16x16 grey
 * thumbnails, so equal pictures score 1). Requests are forms signed as SHA1Util signs them (apiSign last); every
 * reply is {"APIID", "resultCode" (0 = ok), "message", "data"}, and data is left out when nothing is found.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class FaceServer {

    static final double THRESHOLD = 0.9;

    public static class Person {
        public long personId;
        public String name, identifyCard, groupId;
        public final List<String> templates = new ArrayList<>();
    }

    /** The persons of each server address (its path under the host). */
    public static final Map<String, Map<Long, Person>> servers = new HashMap<>();
    private static long nextId = 1;

    static void handle(HttpExchange ex) throws IOException {
        Matcher path = Pattern.compile("(.*?)(/(person|feature|recognition)/.*)?").matcher(ex.getRequestURI().getPath());
        path.matches();
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : StubServer.body(ex).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String reply;
        synchronized (servers) {
            Map<Long, Person> persons = servers.computeIfAbsent(path.group(1), k -> new LinkedHashMap<>());
            try {
                reply = answer(String.valueOf(path.group(2)), form, persons).toString();
            } catch (Exception e) {
                reply = "{\"APIID\":-1,\"resultCode\":500,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}";
            }
        }
        StubServer.send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject answer(String api, Map<String, String> form, Map<Long, Person> persons) throws Exception {
        int apiId = api.equals("/person/get_by_identifycard") ? 0 : api.equals("/person/create") ? 1
                : api.equals("/recognition/face/verify") ? 2 : api.equals("/person/empty") ? 3
                : api.equals("/feature/face/add") ? 4 : api.equals("/feature/face/get_list") ? 5
                : api.equals("/recognition/face/identify") ? 6 : -1;
        JSONObject reply = new JSONObject().put("APIID", apiId).put("resultCode", 0).put("message", "success");
        if (apiId < 0) {
            return reply.put("resultCode", 404).put("message", "no such api: " + api);
        }
        if (!sign(form).equals(form.get("apiSign"))) {
            return reply.put("resultCode", 1001).put("message", "bad apiSign");
        }
        if (apiId == 0) {
            for (Person p : persons.values()) {
                if (p.identifyCard.equals(form.get("identifyCard"))) {
                    reply.put("data", describe(p));
                }
            }
            return reply;
        }
        if (apiId == 1) {
            Person p = new Person();
            p.personId = nextId++;
            p.name = form.get("personName");
            p.identifyCard = form.get("identifyCard");
            p.groupId = form.get("groupId");
            persons.put(p.personId, p);
            return reply.put("data", describe(p));
        }
        if (apiId == 6) {
            List<JSONObject> rows = new ArrayList<>();
            for (Person p : persons.values()) {
                if (form.get("groupId").equals(p.groupId) && !p.templates.isEmpty()) {
                    double best = 0;
                    String image = null;
                    for (String t : p.templates) {
                        double s = similarity(form.get("base64Pic"), t);
                        if (image == null || s > best) {
                            best = s;
                            image = t;
                        }
                    }
                    JSONObject row = describe(p).put("socre", best).put("pass", best >= THRESHOLD ? 1 : 0);
                    rows.add("1".equals(form.get("withImage")) ? row.put("images", image) : row);
                }
            }
            rows.sort((a, b) -> Double.compare(b.optDouble("socre"), a.optDouble("socre")));
            return reply.put("data", new JSONArray(rows.subList(0, Math.min(rows.size(), Integer.parseInt(form.get("topN"))))));
        }
        Person p = persons.get(Long.parseLong(form.get("personId")));
        if (p == null) {
            return reply.put("resultCode", 2001).put("message", "no such person");
        }
        if (apiId == 3) {
            p.templates.clear();
        } else if (apiId == 4) {
            for (String t : form.get("base64Pics").split(",")) {
                p.templates.add(t);
            }
            reply.put("data", describe(p).put("count", p.templates.size()));
        } else if (apiId == 5) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < p.templates.size(); i++) {
                list.put(new JSONObject().put("featureId", i).put("picdata", p.templates.get(i)));
            }
            if (list.length() > 0) {
                reply.put("data", list);
            }
        } else if (p.templates.isEmpty()) {
            return reply.put("resultCode", 3001).put("message", "no template");
        } else {
            double min = 1, max = 0, sum = 0;
            for (String t : p.templates) {
                double s = similarity(form.get("base64Pic"), t);
                min = Math.min(min, s);
                max = Math.max(max, s);
                sum += s;
            }
            reply.put("data", new JSONObject().put("min", min).put("max", max).put("avg", sum / p.templates.size())
                    .put("threshold", THRESHOLD).put("recogresult", max >= THRESHOLD ? 1 : 0));
        }
        return reply;
    }

    private static JSONObject describe(Person p) throws Exception {
        return new JSONObject().put("personId", p.personId).put("personName", p.name)
                .put("identifyCard", p.identifyCard).put("groupId", p.groupId);
    }

    /** SHA-1 (lowercase hex) of the pairs before apiSign, joined as name=value&name=value. */
    static String sign(Map<String, String> form) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (e.getKey().equals("apiSign")) {
                break;
            }
            text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** 1 minus the mean difference of the two pictures' 16x16 grey thumbnails (0 for a picture that can't be read). */
    static double similarity(String a, String b) throws IOException {
        float[] x = thumbnail(a), y = thumbnail(b);
        if (x == null || y == null) {
            return 0;
        }
        float diff = 0;
        for (int i = 0; i < x.length; i++) {
            diff += Math.abs(x[i] - y[i]);
        }
        return 1 - diff / x.length / 255.0;
    }

    private static float[] thumbnail(String base64) throws IOException {
        BufferedImage img = base64 == null ? null : ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        if (img == null) {
            return null;
        }
        float[] grey = new float[256];
        int[] count = new int[256];
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int c = img.getRGB(x, y), cell = y * 16 / img.getHeight() * 16 + x * 16 / img.getWidth();
                grey[cell] += 0.299f * (c >> 16 & 0xff) + 0.587f * (c >> 8 & 0xff) + 0.114f * (c & 0xff);
                count[cell]++;
            }
        }
        for (int i = 0; i < 256; i++) {
            grey[i] /= Math.max(1, count[i]);
        }
        return grey;
    }
}
