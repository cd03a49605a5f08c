/*
 * Answers the Q1 SDK's account, SMS-code and recharge requests from maps held in memory, with no
 * real account store behind them.
 */
package stubserver;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static stubserver.StubServer.json;

/**
 * The Q1 account server's part of the stand-in: accounts with their encoded passwords (hex MD5,
 * as the SDK's PasswordEncoder sends them), guest accounts by device uuid, sessions and SMS codes,
 * all in memory. Paths are the action names that ServerUtil.getUrl puts after the host; "/" is the recharge page.
 */
public class Q1Accounts {
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, Integer> userIds = new HashMap<String, Integer>();
    private final Map<String, String> guests = new HashMap<String, String>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Random random = new Random();

    Q1Accounts(StubServer server) {
        server.route("/Login", this::login);
        server.route("/CheckBind", p -> json("code", 1, "message", "", "canbind", canBind(p)));
        server.route("/AccountRegister", p -> register(p.get("username"), p.get("password"), p));
        server.route("/PhoneRegister", p -> passwords.containsKey(p.get("phoneNumber"))
                ? json("code", -1, "message", "该手机号已注册")
                : sendCode(p.get("phoneNumber"), "canbind", canBind(p)));
        server.route("/PhoneRegisterCheck", p -> checkCode(p) ? register(p.get("phoneNumber"), md5(p.get("verifyCode")), p) : badCode());
        server.route("/ForgetPwd", p -> passwords.containsKey(p.get("phoneNumber"))
                ? sendCode(p.get("phoneNumber"))
                : json("code", -1, "message", "该手机号未注册"));
        server.route("/ForgetPwdCheck", p -> {
            if (!checkCode(p)) return badCode();
            passwords.put(p.get("phoneNumber"), md5(p.get("verifyCode")));
            return json("code", 1, "message", "验证成功");
        });
        server.route("/StartLog", p -> json("code", 1, "message", ""));
        server.route("/LoginLog", p -> json("code", 1, "message", ""));
        server.route("/", this::payPage);
        server.route("", this::payPage);
    }

    /** The recharge page that Q1RechargeView loads (http://m.pay.example?UserID=...): the order from the query, unpaid. */
    private String payPage(Map<String, String> p) {
        return "<html><head><meta charset=\"utf-8\"><title>充值</title></head><body><h3>充值中心</h3><p>账号 " + html(p.get("UserID"))
                + "，区服 " + html(p.get("serverid")) + "，金额 " + html(p.get("money")) + " 元</p><p>订单 " + html(p.get("OrderNO"))
                + "：未支付</p><button onclick=\"android.close()\">返回游戏</button></body></html>";
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;");
    }

    /** A test's own call: an account the server holds. */
    public synchronized void addAccount(String name, String password) {
        passwords.put(name, md5(password));
        userIds.put(name, userIds.size() + 1000);
    }

    /** A test's own call: the last SMS code sent to the phone, as printed on the console. */
    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    private String login(Map<String, String> p) {
        String name = p.get("username");
        if (name == null || name.isEmpty()) {
            name = guests.get(p.get("uuid"));
            if (name == null) {
                name = "guest" + (userIds.size() + 1000);
                guests.put(p.get("uuid"), name);
                passwords.put(name, "");
                userIds.put(name, userIds.size() + 1000);
            }
        } else if (!passwords.containsKey(name)) {
            return json("code", -1, "message", "账号不存在");
        } else if (!passwords.get(name).equals(p.get("password"))) {
            return json("code", -1, "message", "密码错误");
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, name);
        return json("code", 1, "message", "登录成功", "pid", 0, "user", userIds.get(name), "session", session);
    }

    private int canBind(Map<String, String> p) {
        return guests.containsKey(p.get("uuid")) ? 1 : 0;
    }

    /** A new account; with userbind 1 it takes over the device's guest account and its user id. */
    private String register(String name, String encodedPassword, Map<String, String> p) {
        if (name == null || name.isEmpty() || passwords.containsKey(name)) {
            return json("code", -1, "message", "该账号已存在");
        }
        passwords.put(name, encodedPassword);
        String guest = "1".equals(p.get("userbind")) ? guests.remove(p.get("uuid")) : null;
        userIds.put(name, guest != null ? userIds.remove(guest) : userIds.size() + 1000);
        if (guest != null) passwords.remove(guest);
        return json("code", 1, "message", "注册成功");
    }

    private String sendCode(String phone, Object... extra) {
        if (phone == null || phone.length() < 11) {
            return json("code", -1, "message", "手机号格式错误");
        }
        // The code goes only to this process's console and to the codes map read by smsCode; no
        // text message reaches the phone, as one would from a real SMS service.
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[stub] SMS to " + phone + ": " + code);
        Object[] pairs = new Object[4 + extra.length];
        pairs[0] = "code";
        pairs[1] = 1;
        pairs[2] = "message";
        pairs[3] = "验证码已发送";
        System.arraycopy(extra, 0, pairs, 4, extra.length);
        return json(pairs);
    }

    /** A code is good once: the one last sent to the phone. */
    private boolean checkCode(Map<String, String> p) {
        String code = codes.get(p.get("phoneNumber"));
        if (code == null || !code.equals(p.get("verifyCode"))) return false;
        codes.remove(p.get("phoneNumber"));
        return true;
    }

    private static String badCode() {
        return json("code", -1, "message", "验证码错误或已失效");
    }

    static String md5(String text) throws RuntimeException {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
