package stubserver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.json;

/**
 * The obvifen SDK server's part of the stand-in (routes registered in the constructor): ads
 * activation per device, the device check that gives the registration mode, and the channel
 * switches (log upload flag, pay switch) per game, all in memory.
 */
public class ObvifenAccounts {
    private final Set<String> activated = new HashSet<String>();
    private final Map<String, String> openLog = new HashMap<String, String>();
    private final Set<String> forceBind = new HashSet<String>();

    ObvifenAccounts(StubServer server) {
        server.route("/ads/activate.php", this::activate);
        server.route("/api/check_device.php", this::checkDevice);
        server.route("/api/channel_conf_switch.php", this::channelSwitch);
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
}
