/*
 * Serves every SDK route from one loopback HTTP server, dispatching on the request path alone and
 * logging each request's parameters so tests can read them back through requests.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the SDKs' account, SMS and billing servers, which can't be had here.
 * One small HTTP server on loopback; the app reaches it through the JVM proxy setting
 * (http.proxyHost/http.proxyPort), so the hosts named in the code are never called.
 * Routes on the request path; answers are computed from the requests and the state
 * kept in memory. Run on its own: java stubserver.StubServer [port]
 */
public class StubServer {
    /** One route: takes the request's parameters (query, form or flat JSON body), returns the answer text. */
    public interface Route {
        String answer(Map<String, String> params) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();
    public final Q1Accounts q1 = new Q1Accounts(this);
    public final ObvifenAccounts obvifen = new ObvifenAccounts(this);
    public final ObvifenSupport obvifenSupport = new ObvifenSupport(this);
    public final ObvifenPages pages = new ObvifenPages(this);
    public final ObvifenBilling billing = new ObvifenBilling(this);

    public StubServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Points this JVM's HTTP proxy at this server. */
    public StubServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Parameters of each request received on the path, oldest first. */
    public List<Map<String, String>> requests(String path) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        synchronized (requests) {
            for (Map<String, String> r : requests) {
                if (path.equals(r.get("_path"))) found.add(r);
            }
        }
        return found;
    }

    private void serve(HttpExchange ex) {
        try {
            // Only the path is used, so when the app comes through the proxy with an absolute URI,
            // the host it named is dropped and the same path on different hosts shares one route.
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] raw = readAll(ex.getRequestBody());
            String body = new String(raw, StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) parseMultipart(raw, type, params);
            else if (body.trim().startsWith("{")) parseJson(body, params);
            else parseForm(body, params);
            Map<String, String> logged = new LinkedHashMap<String, String>(params);
            logged.put("_path", path);
            synchronized (requests) {
                requests.add(logged);
            }
            Route route = routes.get(path);
            String answer;
            int status = 200;
            if (route == null) {
                status = 404;
                answer = json("code", -1, "message", "no such page: " + path);
            } else {
                synchronized (this) {
                    answer = route.answer(params);
                }
            }
            System.out.println("[stub] " + path + " " + params + " -> " + answer);
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", answer.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    static void parseForm(String text, Map<String, String> into) throws Exception {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    /** Reads the parts of a multipart form: text parts as UTF-8, file parts byte for byte (as ISO-8859-1). */
    static void parseMultipart(byte[] body, String type, Map<String, String> into) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]*).*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.endsWith("\r\n")) continue;
            String headers = part.substring(0, head);
            Matcher name = PART_NAME.matcher(headers);
            if (!name.find()) continue;
            String value = part.substring(head + 4, part.length() - 2);
            if (!headers.contains("filename=")) value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            into.put(name.group(1), value);
        }
    }

    private static final Pattern JSON_PAIR = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[-\\w.]+)");

    /** Reads the string and number members of a flat JSON object. */
    static void parseJson(String text, Map<String, String> into) {
        Matcher m = JSON_PAIR.matcher(text);
        while (m.find()) {
            into.put(unescape(m.group(1)), m.group(3) != null ? unescape(m.group(3)) : m.group(2));
        }
    }

    private static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 == s.length()) {
                out.append(c);
                continue;
            }
            char n = s.charAt(++i);
            if (n == 'u') {
                out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                out.append(n == 'n' ? '\n' : n == 't' ? '\t' : n);
            }
        }
        return out.toString();
    }

    /** A flat JSON object from name, value pairs; numbers and booleans stay bare. */
    public static String json(Object... pairs) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            if (i > 0) sb.append(',');
            sb.append('"').append(pairs[i]).append("\":");
            Object v = pairs[i + 1];
            if (v instanceof Number || v instanceof Boolean || (v instanceof String && ((String) v).startsWith("{"))) sb.append(v);
            else sb.append('"').append(String.valueOf(v).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return sb.append('}').toString();
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server on 127.0.0.1:" + server.port());
    }
}
