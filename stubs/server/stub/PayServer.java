/*
 * Stand-in for the payment library's billing server (com.belvafen.libybpay, Cfg.HOST + json/post.action), which
 * can't be had. It keeps what the calls set up: users (register_jm, authorize_jm), their bound bank cards, payment
 * passwords, the SMS codes it issues and the orders (OrderInfoList reads one back); each call is answered from that.
 * An SMS code is not in the reply (as if sent by SMS); it stays with the signed-in user who asked for it, and
 * addBankCard and SetPassWord take it as "verifyCode".
 * A payment (doPayment) that passes the checks always answers unpaid; only a test's own call to setPaid(true) makes
 * it answer paid.
 * The library posts the form field content={"head":{"code":..,"username":<userId>,..},"content":{..}} and reads
 * {"errorcode":"00" (success) or another code,"msg":..,"response":{..}}.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class PayServer {

    private static volatile boolean paid;

    /** Makes doPayment answer paid (true) or unpaid (false, the default). For tests only. */
    public static void setPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    /** The last SMS code sent to the phone number: what its owner reads. For tests only. */
    public static synchronized String smsCode(String mobileNo) {
        return smsCodes.get(mobileNo);
    }

    static class User {
        String userId, patientName, cardId, mobileNo, visitCardNum, sessionkey, appId, mchId, payPassword, smsCode;
        final Map<String, JSONObject> cards = new HashMap<>();
    }

    private final Map<String, User> users = new HashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final Random random = new Random();

    synchronized void handle(HttpExchange ex) throws IOException {
        String reply;
        try {
            String content = null;
            for (String pair : StubServer.body(ex).split("&")) {
                if (pair.startsWith("content=")) {
                    content = URLDecoder.decode(pair.substring("content=".length()), "UTF-8");
                }
            }
            JSONObject req = new JSONObject(content);
            reply = answer(req.getJSONObject("head"), req.getJSONObject("content")).toString();
        } catch (Exception e) {
            reply = "{\"errorcode\":\"10\",\"msg\":" + JSONObject.quote("请求有误: " + e) + "}";
        }
        StubServer.send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject answer(JSONObject head, JSONObject c) throws Exception {
        User me = byUserId(head.optString("username"));
        switch (head.getString("code")) {
            case "register_jm": {
                if (users.containsKey(c.getString("cardId"))) {
                    return reply("01", "该身份证已注册");
                }
                User u = new User();
                u.cardId = c.getString("cardId");
                u.patientName = c.getString("patientName");
                u.mobileNo = c.getString("mobileNo");
                u.userId = String.valueOf(10000 + users.size());
                u.visitCardNum = String.format("%08d", random.nextInt(100000000));
                users.put(u.cardId, u);
                return reply("00", "注册成功");
            }
            case "authorize_jm": {
                User u = users.get(c.optString("cardId"));
                if (u == null) {
                    return reply("01", "用户未注册");
                }
                u.sessionkey = UUID.randomUUID().toString();
                u.appId = c.optString("appId");
                u.mchId = c.optString("mch_id");
                return reply("00", "授权成功", new JSONObject().put("sessionkey", u.sessionkey).put("userId", u.userId)
                        .put("patientName", u.patientName).put("visitCardNum", u.visitCardNum).put("mobileNo", u.mobileNo));
            }
            case "realUserInfo": {
                User u = byUserId(c.optString("userId"));
                if (u == null) {
                    return reply("01", "用户不存在");
                }
                return reply("00", "查询成功", new JSONObject().put("visitcard_is_bing", u.visitCardNum != null ? 1 : 0)
                        .put("visitcard_num", u.visitCardNum));
            }
            case "IsPassWord": {
                User u = byUserId(c.optString("userId"));
                if (u == null) {
                    return reply("10", "用户不存在");
                }
                return u.payPassword == null ? reply("00", "未设置支付密码") : reply("01", "已设置支付密码");
            }
            case "SetPassWord": {
                User u = byUserId(c.optString("userId"));
                if (u == null || !u.mobileNo.equals(c.optString("mobileNo"))) {
                    return reply("01", "用户信息不符");
                }
                if (!c.optString("verifyCode").equals(u.smsCode)) {
                    return reply("01", "验证码不正确");
                }
                u.payPassword = c.getString("payPassword");
                return reply("00", "设置支付密码成功");
            }
            case "DoPayPassWord": {
                User u = byMobile(c.optString("mobileNo"));
                return u != null && c.optString("payPassword").equals(u.payPassword) ? reply("00", "支付密码正确") : reply("01", "支付密码错误");
            }
            case "modifyPayPassword": {
                User u = byUserId(c.optString("userId"));
                if (u == null || !c.optString("oldPassword").equals(u.payPassword)) {
                    return reply("01", "原支付密码错误");
                }
                u.payPassword = c.getString("newPassword");
                return reply("00", "修改支付密码成功");
            }
            case "SmsCode": {
                String mobileNo = c.optString("mobileNo");
                if (!mobileNo.matches("1\\d{10}")) {
                    return reply("01", "手机号有误");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                synchronized (PayServer.class) {
                    smsCodes.put(mobileNo, code);
                }
                if (me != null) {
                    me.smsCode = code;
                }
                return reply("00", "验证码已发送");
            }
            case "userBankCard": {
                User u = users.get(c.optString("certifId"));
                JSONArray item = new JSONArray();
                if (u != null) {
                    for (JSONObject card : u.cards.values()) {
                        item.put(card);
                    }
                }
                return reply("00", "查询成功", new JSONObject().put("item", item));
            }
            case "queryBankCardInfo": {
                JSONObject card = cardInfo(c.optString("accNo"));
                return card == null ? reply("01", "银行卡号有误") : reply("00", "查询成功", card);
            }
            case "identityVerify": {
                User u = users.get(c.optString("certifId"));
                if (u == null || !u.patientName.equals(c.optString("customerName")) || cardInfo(c.optString("accNo")) == null
                        || !c.optString("phoneNo").matches("1\\d{10}")) {
                    return reply("03", "持卡人信息不符");
                }
                return reply("00", "验证通过");
            }
            case "addBankCard": {
                User u = users.get(c.optString("certifId"));
                JSONObject card = cardInfo(c.optString("accNo"));
                if (u == null || card == null) {
                    return reply("03", "绑卡信息有误");
                }
                if (!c.optString("verifyCode").equals(u.smsCode)) {
                    return reply("01", "验证码不正确");
                }
                if (u.cards.containsKey(card.getString("accNo"))) {
                    return reply("01", "银行卡已添加");
                }
                u.cards.put(card.getString("accNo"), card.put("phoneNo", c.optString("phoneNo")));
                return reply("00", "绑卡成功");
            }
            case "deleteBankCard": {
                User u = users.get(c.optString("certifId"));
                if (u == null || !c.optString("payPassword").equals(u.payPassword)) {
                    return reply("01", "支付密码错误");
                }
                return u.cards.remove(c.optString("accNo")) != null ? reply("00", "解绑成功") : reply("01", "银行卡不存在");
            }
            case "tesumDoPay":
                return "third".equals(c.optString("action")) ? check(me, new JSONObject(c.getString("biz_content")))
                        : saveOrder(me, new JSONObject(c.getString("biz_content")), c);
            case "doPayment":
                return pay(byUserId(c.optString("userId")), c);
            case "OrderInfoList": {
                JSONObject order = orders.get(c.optString("poNo"));
                if (order == null || !order.optBoolean("saved")) {
                    return reply("01", "订单不存在");
                }
                return reply("00", "查询成功", new JSONObject().put("poNo", c.getString("poNo"))
                        .put("poCreateTime", order.getString("poCreateTime")).put("poPayMoney", order.getDouble("poAllPrice")));
            }
            default:
                return reply("10", "未知接口");
        }
    }

    /** The cashier's five checks on an order, and how its amount is split. */
    private JSONObject check(User me, JSONObject biz) throws Exception {
        if (me == null) {
            return reply("01", "用户不存在");
        }
        String[] signed = {"appId", "body", "cardId", "hiFeeNo", "insCode", "mch_id", "notice_url", "out_trade_no", "sigkey", "totalAmount"};
        StringBuilder text = new StringBuilder();
        for (String key : signed) {
            text.append(text.length() == 0 ? "" : "&").append(key).append('=').append(biz.isNull(key) ? "null" : biz.getString(key));
        }
        double total;
        try {
            total = Double.parseDouble(biz.optString("totalAmount"));
        } catch (NumberFormatException e) {
            total = 0;
        }
        JSONObject order = orders.get(biz.optString("out_trade_no"));
        JSONObject result = new JSONObject()
                .put("S001", md5(text.toString()).equalsIgnoreCase(biz.optString("sign")))
                .put("S002", me != null && biz.optString("appId").equals(me.appId) && biz.optString("mch_id").equals(me.mchId))
                .put("S003", me != null && me.cardId.equals(biz.optString("cardId")))
                .put("S004", order == null || !order.optBoolean("paid"))
                .put("S005", total > 0);
        // No insurance fund data here: the whole amount is paid by bank card.
        result.put("payModel", new JSONObject().put("totalMoney", total).put("overMoney", 0).put("payMoney", 0)
                .put("cashMoney", total).put("hospitalId", biz.optString("insCode")).put("hiFeeNos", biz.optString("hiFeeNo")));
        if (order == null && me != null) {
            orders.put(biz.optString("out_trade_no"), new JSONObject().put("userId", me.userId).put("paid", false)
                    .put("poCreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())));
        }
        return reply("00", "检测完成", result);
    }

    private JSONObject saveOrder(User me, JSONObject biz, JSONObject c) throws Exception {
        JSONObject order = orders.get(biz.optString("out_trade_no"));
        if (me == null || order == null || !me.userId.equals(order.getString("userId"))) {
            return reply("01", "订单不存在");
        }
        if (order.getBoolean("paid")) {
            return reply("01", "订单已支付");
        }
        for (String key : new String[]{"hospitalId", "objectId", "poAllPrice", "cashMoney", "payMoney", "overMoney"}) {
            order.put(key, c.optString(key));
        }
        order.put("saved", true);
        return reply("00", "订单生成成功", new JSONObject().put("poNo", biz.optString("out_trade_no")));
    }

    private JSONObject pay(User u, JSONObject c) throws Exception {
        JSONObject order = orders.get(c.optString("poNo"));
        if (u == null || order == null || !order.optBoolean("saved") || !u.userId.equals(order.getString("userId"))) {
            return reply("04", "订单不存在");
        }
        if (!c.optString("payPassword").equals(u.payPassword)) {
            return reply("01", "支付密码错误");
        }
        if (Double.parseDouble(order.getString("cashMoney")) > 0 && !u.cards.containsKey(c.optString("accNo"))) {
            return reply("05", "银行卡未绑定");
        }
        JSONObject card = u.cards.get(c.optString("accNo"));
        if (card != null && !(card.getString("accType").equals(c.optString("accType")) && card.getString("cardName").equals(c.optString("cardName")))) {
            return reply("05", "银行卡信息不符");
        }
        if (!paid) {
            return reply("03", "未支付");
        }
        order.put("paid", true);
        return reply("00", "支付成功");
    }

    /** What the card number tells: a debit card of 12 to 19 digits. */
    private static JSONObject cardInfo(String accNo) throws JSONException {
        if (!accNo.matches("\\d{12,19}")) {
            return null;
        }
        return new JSONObject().put("accNo", accNo).put("accType", "01").put("bankName", "银联").put("cardName", "借记卡");
    }

    private User byUserId(String userId) {
        for (User u : users.values()) {
            if (u.userId.equals(userId)) {
                return u;
            }
        }
        return null;
    }

    private User byMobile(String mobileNo) {
        for (User u : users.values()) {
            if (u.mobileNo.equals(mobileNo)) {
                return u;
            }
        }
        return null;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static JSONObject reply(String code, String msg) throws JSONException {
        return new JSONObject().put("errorcode", code).put("msg", msg);
    }

    private static JSONObject reply(String code, String msg, JSONObject response) throws JSONException {
        return reply(code, msg).put("response", response);
    }
}
