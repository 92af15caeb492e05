/*
 * Stand-in for the backend's social security card service (paths com.dorlaria.cregister.rs.*): it keeps each
 * phone's bound cards and which one is the default, and sets the auth status of the users with that phone
 * (REALNAME on a bind, "" on an unbind, as the app does).
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class Social {

    private final Backend backend;
    /** Cards by phone, in the order bound, each as the app receives it. */
    private final Map<String, List<JSONObject>> cards = new HashMap<>();
    private final Random random = new Random();
    private long nextRecordId = 1;

    Social(Backend backend) {
        this.backend = backend;
        backend.routes.put("com.dorlaria.cregister.rs.getValidateCode4RS.biz.ext", this::validateCode);
        backend.routes.put("com.dorlaria.cregister.rs.bind.biz.ext", this::bind);
        backend.routes.put("com.dorlaria.cregister.rs.queryLocalSocialRecords.biz.ext", this::query);
        backend.routes.put("com.dorlaria.cregister.rs.unbind.biz.ext", this::unbind);
        backend.routes.put("com.dorlaria.cregister.rs.setDefaultSocialRecord.biz.ext", this::setDefault);
    }

    /** A new six-digit code, as the text message to the phone would carry it. */
    private JSONObject validateCode(JSONObject req, HttpExchange ex) throws Exception {
        if (req.optString("phone").isEmpty()) {
            return Backend.fail("缺少手机号");
        }
        return Backend.ok().put("validateCode", String.format("%06d", random.nextInt(1000000)));
    }

    /** Binds the card to the phone (the first one is the default) and makes the phone's users REALNAME. */
    private synchronized JSONObject bind(JSONObject req, HttpExchange ex) throws Exception {
        String phone = req.optString("payMoblie");
        String number = req.optString("credentialNo");
        String name = req.optString("personName");
        if (phone.isEmpty() || number.isEmpty() || name.isEmpty()) {
            return Backend.fail("手机号、社会保障号和姓名不能为空");
        }
        List<JSONObject> list = cards.computeIfAbsent(phone, k -> new ArrayList<>());
        JSONObject card = find(list, number, null);
        if (card == null) {
            // A card number is its holder's 18-character identity card number.
            if (number.length() != 18) {
                return Backend.fail("社会保障号不正确");
            }
            card = new JSONObject().put("recordId", String.valueOf(nextRecordId++)).put("credentialNo", number)
                    .put("encryptNum", UUID.randomUUID().toString()).put("payMoblie", phone)
                    .put("isDefault", list.isEmpty() ? "Y" : "N");
            list.add(card);
        }
        card.put("personName", name);
        setAuthStatus(phone, "REALNAME");
        return Backend.ok();
    }

    private synchronized JSONObject query(JSONObject req, HttpExchange ex) throws Exception {
        List<JSONObject> list = cards.get(req.optString("payMoblie"));
        return Backend.ok().put("records", new JSONArray(list == null ? new ArrayList<>() : list));
    }

    /** Removes the card; a removed default hands the mark to the first card left. The phone's users lose REALNAME. */
    private synchronized JSONObject unbind(JSONObject req, HttpExchange ex) throws Exception {
        String phone = req.optString("payMoblie");
        List<JSONObject> list = cards.get(phone);
        JSONObject card = list == null ? null : find(list, req.optString("credentialNo"), req.optString("encryptNum"));
        if (card == null) {
            return Backend.fail("没有这张社保卡");
        }
        list.remove(card);
        if ("Y".equals(card.getString("isDefault")) && !list.isEmpty()) {
            list.get(0).put("isDefault", "Y");
        }
        setAuthStatus(phone, "");
        return Backend.ok();
    }

    /** Marks the card as the phone's default and every other card not. */
    private synchronized JSONObject setDefault(JSONObject req, HttpExchange ex) throws Exception {
        List<JSONObject> list = cards.get(req.optString("payMoblie"));
        JSONObject card = list == null ? null : find(list, req.optString("credentialNo"), req.optString("encryptNum"));
        if (card == null) {
            return Backend.fail("没有这张社保卡");
        }
        for (JSONObject other : list) {
            other.put("isDefault", other == card ? "Y" : "N");
        }
        return Backend.ok().put("record", card);
    }

    /** The card with the number (and, when given, the encrypted number), or null. */
    private static JSONObject find(List<JSONObject> list, String number, String encryptNum) throws Exception {
        for (JSONObject card : list) {
            if (card.getString("credentialNo").equals(number)
                    && (encryptNum == null || card.getString("encryptNum").equals(encryptNum))) {
                return card;
            }
        }
        return null;
    }

    private void setAuthStatus(String phone, String status) throws Exception {
        synchronized (backend) {
            for (JSONObject user : backend.users.values()) {
                if (phone.equals(user.optString("telNo"))) {
                    user.put("authStatus", status);
                }
            }
        }
    }
}
