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
 * passwords (hex MD5, as the SDK sends them), phones and real-name records, login sessions, SMS codes
 * and the login captcha image, all in memory.
 */
public class ObvifenAccounts {
    /** An account of the store; phone is null while unbound, realName and idNumber while not recorded. */
    public static class Account {
        public String name, password, uid, phone;
        public String realName, idNumber;
        int needBind, authenticate;
        boolean changeTable;
    }

    private final Set<String> activated = new HashSet<String>();
    private final Map<String, String> openLog = new HashMap<String, String>();
    private final Set<String> forceBind = new HashSet<String>();
    private final List<Account> accounts = new ArrayList<Account>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Random random = new Random();
    private boolean captchaAvailable = true;

    ObvifenAccounts(StubServer server) {
        server.route("/ads/activate.php", this::activate);
        server.route("/api/check_device.php", this::checkDevice);
        server.route("/api/channel_conf_switch.php", this::channelSwitch);
        server.route("/api/user_center.php", this::userCenter);
        server.route("/api/phone_api.php", this::phoneApi);
        server.route("/api/user_register.php", this::userRegister);
        server.route("/api/check_bind_phone.php", this::checkBindPhone);
        server.route("/api/authenticate.php", this::authenticate);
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

    /** A test's own call: while the account has no phone, its login asks for a bind (need_bind 1 forced, 2 optional). */
    public synchronized void requireBind(String key, int level) {
        find(key).needBind = level;
    }

    /**
     * A test's own call: while the account has no real name recorded, its login asks for one (authenticate 1 or 2),
     * with change_authenticate_table 1 when changeTable.
     */
    public synchronized void requireRealName(String key, int authenticate, boolean changeTable) {
        Account a = find(key);
        a.authenticate = authenticate;
        a.changeTable = changeTable;
    }

    /** A test's own call: whether the captcha image service answers (off: code -1). */
    public synchronized void setCaptchaAvailable(boolean available) {
        captchaAvailable = available;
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

    private synchronized String userCenter(Map<String, String> p) throws Exception {
        String ac = String.valueOf(p.get("ac"));
        if ("get_vcode".equals(ac)) return captchaAvailable ? json("code", 0, "vcode", captcha()) : json("code", -1, "message", "验证码服务不可用");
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

    /**
     * The login answer (message of code 0): session and the routing flags from the account's state: the bind and
     * real-name check it must still pass (a new account needs neither), cm "1" once its real name is recorded.
     */
    private String loginAnswer(Account a, Object... extra) {
        boolean real = a.realName != null;
        Object[] pairs = {"uid", a.uid, "ticket", UUID.randomUUID().toString().replace("-", ""),
                "time", System.currentTimeMillis() / 1000, "need_bind", a.phone == null ? a.needBind : 0,
                "bind_cellphone", a.phone == null ? 0 : 1, "cm", real ? "1" : "0", "authenticate", real ? 0 : a.authenticate,
                "change_authenticate_table", !real && a.changeTable ? 1 : 0, "pass_authenticate", 0, "auid", "a" + a.uid};
        Object[] all = new Object[pairs.length + extra.length];
        System.arraycopy(pairs, 0, all, 0, pairs.length);
        System.arraycopy(extra, 0, all, pairs.length, extra.length);
        return json(all);
    }

    private synchronized String phoneApi(Map<String, String> p) {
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
        } else if ("bind_account".equals(action)) {
            if (a == null) return json("code", -1, "message", "user_invaild");
            if (!a.password.equals(p.get("password"))) return json("code", -1, "message", "password_fault");
            if (a.phone != null) return json("code", -1, "message", "already_bind");
            int bound = 0;
            for (Account other : accounts) {
                if (phone.equals(other.phone)) bound++;
            }
            if (bound >= 3) return json("code", -1, "message", "already_bind_three_accounts");
        } else {
            return json("code", -1, "message", "未知操作");
        }
        if ("get_code".equals(ac)) return json("code", 0, "message", sendCode(phone));
        if (!takeCode(phone, p.get("code"))) return json("code", -1, "message", "unvalid code");
        if ("reset_password".equals(ac)) {
            a.password = p.get("password");
            return json("code", 0, "message", "reset_password_success");
        }
        if ("bind_account".equals(ac)) {
            a.phone = phone;
            return json("code", 0, "message", "bind_success");
        }
        a = create(phone, p.get("password"), phone);
        return json("code", 0, "message", json("type", "register_success", "uid", a.uid, "authenticate", 0));
    }

    /** After the server choice (check_bind_phone.php): bind_phone 1 while the account has no phone bound. */
    private synchronized String checkBindPhone(Map<String, String> p) {
        if (missing(p, "game_id", "ticket")) return json("code", -2, "message", "参数缺失");
        Account a = find(p.get("plat_user_name"));
        return json("code", 0, "message", "", "bind_phone", a != null && a.phone == null ? 1 : 0);
    }

    /** Real-name check (authenticate.php): records the account's name and ID number; 1000 with cm "1", or the refusal's code. */
    private synchronized String authenticate(Map<String, String> p) {
        if (missing(p, "plat_user_name", "password", "real_name", "idcard", "game_id")) return json("code", 1003, "message", "空参数");
        if (missing(p, "ticket")) return json("code", 1002, "message", "签名错误");
        if (!"authenticate".equals(p.get("ac"))) return json("code", 1001, "message", "操作被禁止");
        Account a = find(p.get("plat_user_name"));
        if (a == null) return json("code", 1005, "message", "无效的用户名");
        if (!a.password.equals(p.get("password"))) return json("code", 1006, "message", "无效的密码");
        if (a.realName != null) return json("code", 1008, "message", "帐号已实名");
        if (!p.get("real_name").matches("[\\u4e00-\\u9fa5·]{2,15}")) return json("code", 1007, "message", "姓名格式错误");
        if (!idNumber(p.get("idcard"))) return json("code", 1004, "message", "无效的身份");
        a.realName = p.get("real_name");
        a.idNumber = p.get("idcard").toUpperCase();
        return json("code", 1000, "message", "认证成功", "cm", "1");
    }

    /** A mainland ID number: 17 digits and the ISO 7064 MOD 11-2 check character. */
    private static boolean idNumber(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** Registration that must bind a phone (BBRegister): request_ac get_register_code, then user_register. */
    private synchronized String userRegister(Map<String, String> p) {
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
