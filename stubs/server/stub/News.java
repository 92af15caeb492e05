/*
 * Stand-in for the backend's news service (newsmgr), which can't be had: the channels, each user's subscriptions
 * and the news of stubs/server/news.json (articles, picture sets, topics, positions), answered by channel, title
 * text, page, picture set, topic and distance from a point; the news page (newsPage.flow) as HTML; and the
 * pictures the news point at, with the thumbnail names the app asks for, as plain placeholder images.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class News {

    static final String HOST = "http://server.example/mobileapp/";
    /** Nearby news lie within this many metres of the given point. */
    static final double NEARBY_METRES = 5000;

    private final JSONArray channels;
    private final JSONArray defaults;
    private final List<JSONObject> news = new ArrayList<>();
    /** User id → subscribed channel ids, in order. */
    private final Map<Long, List<Long>> subscriptions = new HashMap<>();

    News(Backend backend) {
        try {
            String text = new String(Files.readAllBytes(Paths.get("stubs/server/news.json")), StandardCharsets.UTF_8);
            JSONObject data = new JSONObject(text);
            channels = data.getJSONArray("channels");
            defaults = data.getJSONArray("defaultChannels");
            for (int i = 0; i < data.getJSONArray("news").length(); i++) {
                news.add(data.getJSONArray("news").getJSONObject(i));
            }
            String p = "com.dorlaria.newsmgr.";
            backend.routes.put(p + "channel.queryUserChannels.biz.ext", (req, ex) -> channels(req, true));
            backend.routes.put(p + "channel.queryUserCanSubscribeChannels.biz.ext", (req, ex) -> channels(req, false));
            backend.routes.put(p + "channel.addChannelSubscribe.biz.ext", (req, ex) -> subscribe(req, true));
            backend.routes.put(p + "channel.removeChannelSubscribe.biz.ext", (req, ex) -> subscribe(req, false));
            backend.routes.put(p + "info.getTopNews.biz.ext", this::top);
            backend.routes.put(p + "info.queryNewsList4APP.biz.ext", this::list);
            backend.routes.put(p + "info.getPicSetDetail4APP.biz.ext", this::pictureSet);
            backend.routes.put(p + "info.getTopicDetail4APP.biz.ext", this::topic);
            backend.routes.put(p + "info.getNearByNews.biz.ext", this::nearBy);
            backend.routes.put(p + "newsPage.flow", this::page);
            Matcher m = Pattern.compile("pics/(\\w+)\\.png").matcher(text);
            while (m.find()) {
                backend.routes.put(m.group(), this::picture);
                backend.routes.put("pics/" + m.group(1) + "thumbnail.png", this::picture);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized List<Long> subscribed(long userId) throws Exception {
        List<Long> ids = subscriptions.get(userId);
        if (ids == null) {
            ids = new ArrayList<>();
            for (int i = 0; i < defaults.length(); i++) {
                ids.add(defaults.getLong(i));
            }
            subscriptions.put(userId, ids);
        }
        return ids;
    }

    private JSONObject channel(long id) throws Exception {
        for (int i = 0; i < channels.length(); i++) {
            if (channels.getJSONObject(i).getLong("channelId") == id) {
                return channels.getJSONObject(i);
            }
        }
        return null;
    }

    /** The user's channels in order, or the channels the user may still subscribe to. */
    private synchronized JSONObject channels(JSONObject req, boolean subscribedOnes) throws Exception {
        List<Long> ids = subscribed(req.optLong("userId"));
        JSONArray data = new JSONArray();
        if (subscribedOnes) {
            for (long id : ids) {
                data.put(channel(id));
            }
        } else {
            for (int i = 0; i < channels.length(); i++) {
                if (!ids.contains(channels.getJSONObject(i).getLong("channelId"))) {
                    data.put(channels.getJSONObject(i));
                }
            }
        }
        return Backend.ok().put("data", data);
    }

    /** Adds the channels to the user's (at the end), or drops those that may be dropped. */
    private synchronized JSONObject subscribe(JSONObject req, boolean add) throws Exception {
        List<Long> ids = subscribed(req.optLong("userId"));
        JSONArray sent = req.getJSONArray("channels");
        for (int i = 0; i < sent.length(); i++) {
            JSONObject ch = channel(sent.getJSONObject(i).optLong("channelId"));
            if (ch == null) {
                return Backend.fail("频道不存在");
            }
            if (add && !ids.contains(ch.getLong("channelId"))) {
                ids.add(ch.getLong("channelId"));
            } else if (!add && "Y".equals(ch.getString("removeable"))) {
                ids.remove(ch.getLong("channelId"));
            }
        }
        return Backend.ok();
    }

    private JSONObject find(long id) {
        for (JSONObject n : news) {
            if (n.optLong("serviceMessageId") == id) {
                return n;
            }
        }
        return null;
    }

    /** A news item as the app receives it. */
    private static JSONObject out(JSONObject n) throws Exception {
        JSONObject o = new JSONObject(n.toString());
        for (String key : new String[]{"text", "pics", "categorys", "channelName"}) {
            o.remove(key);
        }
        String date = n.getString("creationDate");
        o.put("distributeDate", date).put("lastUpdateDate", date);
        if (n.has("msgCover")) {
            o.put("msgCover", HOST + n.getString("msgCover"));
        }
        if (n.has("pics")) {
            JSONArray picSet = new JSONArray();
            for (int i = 0; i < n.getJSONArray("pics").length(); i++) {
                picSet.put(new JSONObject().put("serviceMessageId", n.getLong("serviceMessageId") * 100 + i + 1)
                        .put("msgCover", HOST + n.getJSONArray("pics").getJSONObject(i).getString("msgCover")));
            }
            o.put("picSet", picSet);
        }
        return o;
    }

    private JSONObject top(JSONObject req, HttpExchange ex) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject n : news) {
            if (n.has("seqNo")) {
                data.put(out(n));
            }
        }
        return Backend.ok().put("data", data);
    }

    /** One page, newest first, of a channel's news ("" for every channel) whose title holds newsTitle. */
    private JSONObject list(JSONObject req, HttpExchange ex) throws Exception {
        String channel = req.optString("channelName"), title = req.optString("newsTitle");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject n : news) {
            if ((channel.isEmpty() || channel.equals(n.optString("channelName"))) && n.getString("msgTitle").contains(title)) {
                found.add(n);
            }
        }
        found.sort((a, b) -> b.optString("creationDate").compareTo(a.optString("creationDate")));
        JSONArray data = new JSONArray();
        long start = req.optLong("startNumber"), end = Math.min(found.size(), start + req.optLong("pageSize"));
        for (long i = start; i < end; i++) {
            data.put(out(found.get((int) i)));
        }
        return Backend.ok().put("data", data);
    }

    private JSONObject pictureSet(JSONObject req, HttpExchange ex) throws Exception {
        JSONObject set = find(req.optLong("newsId"));
        if (set == null || !set.has("pics")) {
            return Backend.fail("图集不存在");
        }
        JSONArray pics = new JSONArray();
        for (int i = 0; i < set.getJSONArray("pics").length(); i++) {
            JSONObject pic = new JSONObject(set.getJSONArray("pics").getJSONObject(i).toString())
                    .put("serviceMessageId", set.getLong("serviceMessageId") * 100 + i + 1)
                    .put("creationDate", set.getString("creationDate"));
            pics.put(out(pic));
        }
        return Backend.ok().put("data", new JSONObject().put("pics", pics));
    }

    private JSONObject topic(JSONObject req, HttpExchange ex) throws Exception {
        JSONObject topic = find(req.optLong("newsId"));
        if (topic == null || !topic.has("categorys")) {
            return Backend.fail("专题不存在");
        }
        JSONArray categorys = new JSONArray();
        for (int i = 0; i < topic.getJSONArray("categorys").length(); i++) {
            JSONObject group = topic.getJSONArray("categorys").getJSONObject(i);
            JSONArray items = new JSONArray();
            for (int j = 0; j < group.getJSONArray("news").length(); j++) {
                items.put(out(find(group.getJSONArray("news").getLong(j))));
            }
            categorys.put(new JSONObject().put("msgTitle", group.getString("msgTitle"))
                    .put("msgCover", HOST + group.getString("msgCover")).put("news", items));
        }
        return Backend.ok().put("data", new JSONObject().put("categorys", categorys));
    }

    /** The news placed within NEARBY_METRES of the point, nearest first; a picture set's pictures as "id,url;". */
    private JSONObject nearBy(JSONObject req, HttpExchange ex) throws Exception {
        double lat = Double.parseDouble(req.getString("latitude")), lng = Double.parseDouble(req.getString("longtitude"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject n : news) {
            if (n.has("newsLatitude") && metres(lat, lng, n) <= NEARBY_METRES) {
                found.add(n);
            }
        }
        found.sort((a, b) -> Double.compare(metres(lat, lng, a), metres(lat, lng, b)));
        JSONArray data = new JSONArray();
        for (JSONObject n : found) {
            JSONObject o = out(n);
            if (o.has("picSet")) {
                StringBuilder picSet = new StringBuilder();
                for (int i = 0; i < o.getJSONArray("picSet").length(); i++) {
                    JSONObject pic = o.getJSONArray("picSet").getJSONObject(i);
                    picSet.append(pic.getLong("serviceMessageId")).append(',').append(pic.getString("msgCover")).append(';');
                }
                o.put("picSet", picSet.toString());
            }
            data.put(o);
        }
        return Backend.ok().put("data", data);
    }

    private static double metres(double lat, double lng, JSONObject n) {
        double lat2 = Double.parseDouble(n.optString("newsLatitude")), lng2 = Double.parseDouble(n.optString("newsLongtitude"));
        double h = Math.pow(Math.sin(Math.toRadians(lat2 - lat) / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng) / 2), 2);
        return 2 * 6378137 * Math.asin(Math.sqrt(h));
    }

    /** The news page: ?msgId=<id>&msgType=MESSAGE. */
    private JSONObject page(JSONObject req, HttpExchange ex) throws Exception {
        Matcher m = Pattern.compile("msgId=(\\d+)").matcher(String.valueOf(ex.getRequestURI().getQuery()));
        JSONObject n = m.find() ? find(Long.parseLong(m.group(1))) : null;
        String html = n == null ? "<html><body><p>新闻不存在</p></body></html>"
                : "<html><head><meta charset=\"utf-8\"><title>" + n.getString("msgTitle") + "</title></head><body><h2>"
                + n.getString("msgTitle") + "</h2><p>" + n.getString("creationDate") + "</p>"
                + (n.has("msgCover") ? "<img src=\"" + HOST + n.getString("msgCover") + "\" width=\"100%\">" : "")
                + "<p>" + n.optString("msgSummary") + "</p><p>" + n.optString("text") + "</p></body></html>";
        StubServer.send(ex, n == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        return null;
    }

    /** A plain placeholder picture, one colour for each name. */
    private JSONObject picture(JSONObject req, HttpExchange ex) throws Exception {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(ex.getRequestURI().getPath().hashCode() | 0x404040);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 120; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        StubServer.send(ex, 200, "image/png", png.toByteArray());
        return null;
    }
}
