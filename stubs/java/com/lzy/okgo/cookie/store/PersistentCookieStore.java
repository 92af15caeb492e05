/*
 * Stand-in for OkGo 2.x's PersistentCookieStore (OkGo is not served): keeps the cookies that replies set, per
 * host, in the app's SharedPreferences, and sends them back with later requests to that host.
 */
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Implements okhttp3's CookieJar itself, while OkGo's own PersistentCookieStore implements OkGo's
 * CookieStore, is wrapped in a CookieJarImpl, and also offers calls such as removeCookie that are
 * absent here.
 */
public class PersistentCookieStore implements CookieJar {

    private final SharedPreferences prefs = OkGo.getContext().getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE);

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        Map<String, Cookie> kept = load(url);
        for (Cookie cookie : cookies) {
            kept.put(cookie.name(), cookie);
        }
        StringBuilder text = new StringBuilder();
        for (Cookie cookie : kept.values()) {
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                text.append(cookie).append('\n');
            }
        }
        prefs.edit().putString(url.host(), text.toString()).apply();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : load(url).values()) {
            if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    private Map<String, Cookie> load(HttpUrl url) {
        Map<String, Cookie> cookies = new LinkedHashMap<>();
        for (String line : prefs.getString(url.host(), "").split("\n")) {
            Cookie cookie = line.isEmpty() ? null : Cookie.parse(url, line);
            if (cookie != null) {
                cookies.put(cookie.name(), cookie);
            }
        }
        return cookies;
    }
}
