package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static stubserver.StubServer.json;

/**
 * The obvifen SDK's customer-service and report servers' part of the stand-in (routes registered in
 * the constructor): the question page that QuestionWebView opens, the game-log upload it offers
 * (post.php), and the role reports (statis_role.php, support/api/index.php), all kept in memory.
 */
public class ObvifenSupport {
    /** The stand-in service desk's QQ number that the page offers for a chat. */
    private static final String SERVICE_QQ = "10000";
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final Map<String, Map<String, String>> roles = new HashMap<String, Map<String, String>>();
    private final Map<String, Map<String, String>> roleMessages = new HashMap<String, Map<String, String>>();

    ObvifenSupport(StubServer server) {
        server.route("/api/index.php", this::questionPage);
        server.route("/api/post.php", this::upload);
        server.route("/api/statis_role.php", this::roleStatis);
        server.route("/support/api/index.php", this::roleMessage);
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /** The page for the player the query names; its buttons call the app through ObvifenClientService. */
    private String questionPage(Map<String, String> p) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>联系客服</title><script>"
                + "function call(f, a) { var s = window.ObvifenClientService;"
                + " document.getElementById('answer').textContent = a === undefined ? s.ObvifenJSLinker(f) : s.ObvifenJSLinker(f, a); }"
                + "</script></head><body>"
                + "<p>玩家 " + html(p.get("UserName")) + "，角色 " + html(p.get("RoleId")) + "，分区 " + html(p.get("Area"))
                + "，等级 " + html(p.get("UserLevel")) + "，VIP " + html(p.get("VipLevel")) + "</p>"
                + "<button onclick=\"call('startDialog', '" + SERVICE_QQ + "')\">QQ 客服</button>"
                + "<button onclick=\"call('getLogFiles')\">上传日志</button>"
                + "<button onclick=\"call('toastMessage', '已收到您的问题')\">提交问题</button>"
                + "<p><input type=\"file\" name=\"picture\"></p><p id=\"answer\"></p></body></html>";
    }

    /** Stores the uploaded file of the game and answers with its size in bytes. */
    private String upload(Map<String, String> p) {
        String file = p.get("uploadfile");
        if (file == null) return json("code", -2, "message", "没有上传文件");
        byte[] bytes = file.getBytes(StandardCharsets.ISO_8859_1);
        uploads.put(p.get("GameId") + "/" + p.get("ac"), bytes);
        return json("code", 0, "message", "上传成功", "size", bytes.length);
    }

    /** Records a role of a player (created or updated) per game, server and role id. */
    private String roleStatis(Map<String, String> p) {
        if (p.get("game_id") == null || p.get("ac") == null || p.get("roleId") == null) return json("code", -2, "message", "参数缺失");
        String key = p.get("game_id") + "/" + p.get("userId") + "/" + p.get("serverId") + "/" + p.get("roleId");
        boolean created = !roles.containsKey(key);
        roles.put(key, p);
        return json("code", 0, "message", created ? "角色已记录" : "角色已更新");
    }

    /** Keeps the latest role message of each player of a game. */
    private String roleMessage(Map<String, String> p) {
        if (p.get("GameId") == null || p.get("UserName") == null) return json("code", -2, "message", "参数缺失");
        roleMessages.put(p.get("GameId") + "/" + p.get("UserName"), p);
        return json("code", 0, "message", "已收到");
    }
}
