package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the obvifen SDK's web pages (routes registered in the constructor): the forum that
 * the manifest's BBS_URL names, a page listing the topics kept in memory, where a posted form
 * (title) adds one.
 */
public class ObvifenPages {
    private final List<String> topics = new ArrayList<String>();

    ObvifenPages(StubServer server) {
        topics.add("欢迎来到游戏论坛");
        server.route("/bbs/index.html", this::forum);
    }

    private String forum(Map<String, String> p) {
        String title = p.get("title");
        if (title != null && !title.trim().isEmpty()) topics.add(0, title.trim());
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>论坛</title></head><body><h3>论坛</h3><ul>");
        for (String t : topics) {
            page.append("<li>").append(t.replace("&", "&amp;").replace("<", "&lt;")).append("</li>");
        }
        return page.append("</ul><form method=\"post\"><input name=\"title\"><button>发帖</button></form></body></html>").toString();
    }
}
