/*
 * Stand-in for the backend's account services (phone check, verification codes, registration, password change)
 * and its registration agreement page. It works on Backend's user store. No SMS is sent: a code is kept in
 * sentCodes, the outbox an SMS gateway would have delivered, and registration and password change take it as
 * validateCode, once.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {

    /** The last code sent to each phone or account. */
    public static final Map<String, String> sentCodes = new ConcurrentHashMap<>();

    private static final String AGREEMENT = "<html><head><meta charset=\"utf-8\"><title>用户注册协议</title></head><body>"
            + "<h3>用户注册协议</h3><p>用户以本人手机号注册，妥善保管密码，不得转让账号。</p>"
            + "<p>本应用依法保护用户的个人信息，仅为提供服务使用。</p></body></html>";

    private final Backend backend;
    private final SecureRandom random = new SecureRandom();

    Accounts(Backend backend) {
        this.backend = backend;
        backend.routes.put("com.dorlaria.newsmgr.user.isTelNoExist.biz.ext", this::isTelNoExist);
        backend.routes.put("com.dorlaria.newsmgr.register.getValidateCode.biz.ext", (req, ex) -> code(req.optString("phone")));
        backend.routes.put("com.dorlaria.newsmgr.reg.registerUser.biz.ext", this::registerUser);
        backend.routes.put("com.dorlaria.msg.sms.sendValidateCodeToAccount.biz.ext", (req, ex) -> codeToUser(req.optString("account")));
        backend.routes.put("com.dorlaria.sysmgr.user.getValidateCode4ChangePWD.biz.ext", (req, ex) -> codeToUser(req.optString("phone")));
        backend.routes.put("com.dorlaria.sysmgr.user.changePasswordByAccount.biz.ext", this::changePassword);
        backend.routes.put("com.dorlaria.login.bargainMobile.flow", (req, ex) -> {
            StubServer.send(ex, 200, "text/html; charset=utf-8", AGREEMENT.getBytes(StandardCharsets.UTF_8));
            return null;
        });
    }

    /** The user whose account or phone number is given, or null. */
    private JSONObject user(String accountOrPhone) {
        synchronized (backend) {
            for (JSONObject user : backend.users.values()) {
                if (accountOrPhone.equals(user.optString("userCode")) || accountOrPhone.equals(user.optString("telNo"))) {
                    return user;
                }
            }
        }
        return null;
    }

    private JSONObject isTelNoExist(JSONObject req, HttpExchange ex) throws Exception {
        return Backend.ok().put("isExist", user(req.optString("newTelNo")) != null ? "Y" : "N");
    }

    private JSONObject code(String to) throws Exception {
        if (to.isEmpty()) {
            return Backend.fail("缺少手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        sentCodes.put(to, code);
        return Backend.ok();
    }

    private JSONObject codeToUser(String account) throws Exception {
        return user(account) == null ? Backend.fail("账号不存在") : code(account);
    }

    private JSONObject registerUser(JSONObject req, HttpExchange ex) throws Exception {
        String telNo = req.optString("telNo");
        if (telNo.isEmpty() || req.optString("password").isEmpty()) {
            return Backend.fail("手机号和密码不能为空");
        }
        if (!sentCodes.remove(telNo, req.optString("validateCode"))) {
            return Backend.fail("验证码不正确");
        }
        if (user(telNo) != null || backend.addUser(telNo, req.getString("password"), telNo) == null) {
            return Backend.fail("该手机号已注册");
        }
        return Backend.ok();
    }

    private JSONObject changePassword(JSONObject req, HttpExchange ex) throws Exception {
        JSONObject user = user(req.optString("account"));
        if (user == null) {
            return Backend.fail("账号不存在");
        }
        if (req.optString("newPwd").isEmpty()) {
            return Backend.fail("新密码不能为空");
        }
        if (!sentCodes.remove(req.optString("account"), req.optString("validateCode"))) {
            return Backend.fail("验证码不正确");
        }
        synchronized (backend) {
            user.put("password", req.getString("newPwd"));
        }
        return Backend.ok();
    }
}
