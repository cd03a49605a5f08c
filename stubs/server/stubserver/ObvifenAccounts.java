package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import static stubserver.StubServer.json;

/**
 * The obvifen SDK server's part of the stand-in (routes registered in the constructor): ads
 * activation per device, the device check that gives the registration mode, the channel
 * switches (log upload flag, pay switch) per game, and the account server: accounts with their
 * passwords (hex MD5, as the SDK sends them) and phones, login sessions, SMS codes and the login
 * captcha image, all in memory.
 */
public class ObvifenAccounts {
    /** An account of the store; phone is null while unbound. */
    public static class Account {
        public String name, password, uid, phone;
    }

    private final Set<String> activated = new HashSet<String>();
    private final Map<String, String> openLog = new HashMap<String, String>();
    private final Set<String> forceBind = new HashSet<String>();
    private final List<Account> accounts = new ArrayList<Account>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Random random = new Random();

    ObvifenAccounts(StubServer server) {
        server.route("/ads/activate.php", this::activate);
        server.route("/api/check_device.php", this::checkDevice);
        server.route("/api/channel_conf_switch.php", this::channelSwitch);
        server.route("/api/user_center.php", this::userCenter);
        server.route("/api/phone_api.php", this::phoneApi);
        server.route("/api/user_register.php", this::userRegister);
        server.route("/api/check_bind_phone.php", p -> json("code", 0, "message", "", "bind_phone", 0));
        server.route("/api/statistics.php", p -> json("code", 0, "message", "ok"));
        server.route("/api/log.php", p -> json("code", 0, "message", "ok"));
    }

    /** A test's own call (also used by registration): a new account with a plain password. */
    public synchronized Account addAccount(String name, String password) {
        return create(name, Q1Accounts.md5(password), null);
    }

    /** The account whose name, phone or uid is key, or null. */
    public synchronized Account find(String key) {
        if (key == null || key.isEmpty()) return null;
        for (Account a : accounts) {
            if (key.equalsIgnoreCase(a.name) || key.equals(a.phone) || key.equals(a.uid)) return a;
        }
        return null;
    }

    /** A test's own call: the last SMS code sent to the phone, as printed on the console. */
    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    private Account create(String name, String md5Password, String phone) {
        Account a = new Account();
        a.name = name;
        a.password = md5Password;
        a.phone = phone;
        a.uid = String.valueOf(100000 + accounts.size());
        accounts.add(a);
        return a;
    }

    /** A test's own call: the log upload flag ("1" on) that getStatus answers for the game. */
    public synchronized void setOpenLog(String gameId, String flag) {
        openLog.put(gameId, flag);
    }

    /** A test's own call: whether new accounts of the game must bind a phone (check_device 1010). */
    public synchronized void setForceBind(String gameId, boolean force) {
        if (force) forceBind.add(gameId);
        else forceBind.remove(gameId);
    }

    private static boolean missing(Map<String, String> p, String... keys) {
        for (String k : keys) {
            String v = p.get(k);
            if (v == null || v.isEmpty()) return true;
        }
        return false;
    }

    private String activate(Map<String, String> p) {
        if (missing(p, "game_id", "channel_id")) return json("code", -2, "message", "参数缺失");
        String device = p.get("game_id") + "/" + p.get("reg_mac") + "/" + p.get("client_uid");
        boolean first = activated.add(device);
        return json("code", 0, "message", first ? "激活成功" : "设备已激活", "first", first ? 1 : 0);
    }

    private String checkDevice(Map<String, String> p) {
        if (missing(p, "game_id", "channel_id", "ticket")) return json("status_code", 1001, "msg_cn", "参数缺失");
        return forceBind.contains(p.get("game_id"))
                ? json("status_code", 1010, "msg_cn", "需要绑定手机")
                : json("status_code", 1000, "msg_cn", "无需绑定手机");
    }

    private String channelSwitch(Map<String, String> p) {
        if (missing(p, "game_id", "ticket")) return json("code", -2, "message", "参数缺失");
        String game = p.get("game_id");
        if ("getStatus".equals(p.get("ac"))) {
            String flag = openLog.get(game);
            return json("code", 0, "message", "", "openlog_flags", flag == null ? "0" : flag);
        }
        if ("android_switch".equals(p.get("ac"))) {
            // the third-party pay switch stays off: pay goes through the SDK's own screens
            return json("code", 0, "message", json("anwpay", "0"));
        }
        return json("code", -1, "message", "未知操作");
    }

    private String userCenter(Map<String, String> p) throws Exception {
        String ac = String.valueOf(p.get("ac"));
        if ("get_vcode".equals(ac)) return json("code", 0, "vcode", captcha());
        if (missing(p, "game_id", "ticket")) return json("code", -2, "message", "参数缺失");
        String name = p.get("plat_user_name");
        switch (ac) {
            case "login": {
                Account a = find(name);
                if (a == null) return json("code", -1, "message", "empty_user");
                if (!a.password.equals(p.get("password"))) return json("code", -1, "message", "err_user_or_err_pwd");
                return json("code", 0, "message", loginAnswer(a));
            }
            case "register": {
                if (missing(p, "plat_user_name", "password")) return json("code", -2, "message", "参数缺失");
                if (find(name) != null) return json("code", -1, "message", "simple_plat_user_name");
                return json("code", 0, "message", loginAnswer(create(name, p.get("password"), null)));
            }
            case "speed_register": {
                String gen;
                do {
                    gen = "qd" + (100000 + random.nextInt(900000));
                } while (find(gen) != null);
                String pwd = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8);
                Account a = create(gen, Q1Accounts.md5(pwd), null);
                return json("code", 0, "message", loginAnswer(a, "plat_user_name", a.name, "pwd", pwd));
            }
            case "change_pass": {
                Account a = find(p.get("username"));
                if (a == null) return json("code", -1, "message", "该用户不存在");
                if (!a.password.equals(p.get("old_pwd"))) return json("code", -1, "message", "原密码错误");
                a.password = p.get("new_pwd");
                return json("code", 0, "message", "change_pass_success");
            }
            default:
                return json("code", -1, "message", "未知操作");
        }
    }

    /** The login answer (message of code 0): session and the routing flags; a new account needs no bind and no real name. */
    private String loginAnswer(Account a, Object... extra) {
        Object[] pairs = {"uid", a.uid, "ticket", UUID.randomUUID().toString().replace("-", ""),
                "time", System.currentTimeMillis() / 1000, "need_bind", 0, "bind_cellphone", a.phone == null ? 0 : 1,
                "cm", "0", "authenticate", 0, "change_authenticate_table", 0, "pass_authenticate", 0, "auid", "a" + a.uid};
        Object[] all = new Object[pairs.length + extra.length];
        System.arraycopy(pairs, 0, all, 0, pairs.length);
        System.arraycopy(extra, 0, all, pairs.length, extra.length);
        return json(all);
    }

    private String phoneApi(Map<String, String> p) {
        if (missing(p, "game_id", "ticket")) return json("code", -2, "message", "参数缺失");
        String phone = p.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) return json("code", -1, "message", "unvalid phone_number");
        String ac = String.valueOf(p.get("ac"));
        String action = "get_code".equals(ac) ? p.get("action") : ac;
        Account a = find(p.get("plat_user_name"));
        if ("phone_register".equals(action)) {
            if (find(phone) != null) return json("code", -1, "message", "already_register");
        } else if ("reset_password".equals(action)) {
            if (a == null) return json("code", -1, "message", "user_invaild");
            if (!phone.equals(a.phone)) return json("code", -1, "message", "unvalid phone_number");
        } else {
            return json("code", -1, "message", "未知操作");
        }
        if ("get_code".equals(ac)) return json("code", 0, "message", sendCode(phone));
        if (!takeCode(phone, p.get("code"))) return json("code", -1, "message", "unvalid code");
        if ("reset_password".equals(ac)) {
            a.password = p.get("password");
            return json("code", 0, "message", "reset_password_success");
        }
        a = create(phone, p.get("password"), phone);
        return json("code", 0, "message", json("type", "register_success", "uid", a.uid, "authenticate", 0));
    }

    /** Registration that must bind a phone (BBRegister): request_ac get_register_code, then user_register. */
    private String userRegister(Map<String, String> p) {
        if (missing(p, "game_id", "ticket", "plat_user_name", "password")) return json("status_code", 1001, "msg_cn", "参数缺失");
        String phone = p.get("cellphone");
        if (find(p.get("plat_user_name")) != null) return json("status_code", 1003, "msg_cn", "该账号已存在");
        if (phone == null || !phone.matches("1\\d{10}")) return json("status_code", 1004, "msg_cn", "手机号格式错误");
        if ("get_register_code".equals(p.get("request_ac"))) {
            sendCode(phone);
            return json("status_code", 1000, "msg_cn", "验证码已发送");
        }
        if (!"user_register".equals(p.get("request_ac"))) return json("status_code", 1002, "msg_cn", "未知操作");
        if (!takeCode(phone, p.get("code"))) return json("status_code", 1005, "msg_cn", "验证码错误");
        Account a = create(p.get("plat_user_name"), p.get("password"), phone);
        return json("status_code", 1000, "msg_cn", "注册成功", "content", json("uid", a.uid, "authenticate", 0));
    }

    private String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[stub] SMS to " + phone + ": " + code);
        return json("type", "get_code_success");
    }

    /** A code is good once: the one last sent to the phone. */
    private boolean takeCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }

    /** A captcha: four random digits drawn as seven-segment bars into a PNG, Base64-encoded. */
    private String captcha() throws Exception {
        int[] segs = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
        int[][] rects = {{2, 0, 8, 2}, {10, 2, 2, 8}, {10, 12, 2, 8}, {2, 20, 8, 2}, {0, 12, 2, 8}, {0, 2, 2, 8}, {2, 10, 8, 2}};
        BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(new java.awt.Color(0x33, 0x33, 0x99));
        for (int i = 0; i < 4; i++) {
            int d = random.nextInt(10);
            for (int s = 0; s < 7; s++) {
                if ((segs[d] >> s & 1) != 0) g.fillRect(6 + i * 18 + rects[s][0], 4 + rects[s][1], rects[s][2], rects[s][3]);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
