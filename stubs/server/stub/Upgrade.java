/*
 * Stand-in for the app shop's version service: it holds the newest published version of each app, by app code
 * (the package name), and answers the app's version check from it.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Upgrade {

    /** The newest published version of each app; this app is published as 1.0.0. */
    public static final Map<String, String> versions = new ConcurrentHashMap<>();

    static {
        versions.put("com.dorlaria.city", "1.0.0");
    }

    Upgrade(Backend backend) {
        backend.routes.put("com.dorlaria.appshop.app.getNewestVersion.biz.ext", this::newest);
    }

    private JSONObject newest(JSONObject req, HttpExchange ex) throws Exception {
        String version = versions.get(req.optString("appCode"));
        if (version == null) {
            return Backend.fail("应用商店中没有这个应用");
        }
        return Backend.ok().put("versionName", version);
    }
}
