package stubserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static stubserver.StubServer.json;

/**
 * The obvifen billing server's part of the stand-in (routes registered in the constructor): the
 * check before a pay (real-name state of the account, an anti-addiction limit), the charge orders
 * of the web pay methods with their pay page, and the phone-card charge. It takes no money: every
 * order stays unpaid and every card is refused, unless a test's own call marks the order paid or
 * accepts the card. Accounts are read from the StubServer's obvifen store.
 */
public class ObvifenBilling {
    /** One charge order; money in fen, as the SDK sends it. */
    static class Order {
        String id, user, ac;
        int money;
        boolean paid;
    }

    private final StubServer server;
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final Map<String, Integer> limits = new HashMap<String, Integer>();
    private final Map<String, String> goodCards = new HashMap<String, String>();

    ObvifenBilling(StubServer server) {
        this.server = server;
        server.route("/api/charge_authenticate.php", this::chargeAuthenticate);
        server.route("/api/charge.php", this::charge);
        server.route("/pay/page.php", this::payPage);
    }

    /** A test's own call: the account may be charged up to this many yuan in all (anti-addiction). */
    public synchronized void setChargeLimit(String name, int yuan) {
        limits.put(name, yuan);
    }

    /** A test's own call: the order is paid, so its pay page answers success. */
    public synchronized void markPaid(String orderId) {
        orders.get(orderId).paid = true;
    }

    /** A test's own call: a card with this number and password is good, so its charge is taken. */
    public synchronized void acceptCard(String sn, String pwd) {
        goodCards.put(sn, pwd);
    }

    private static boolean missing(Map<String, String> p, String... keys) {
        for (String k : keys) {
            String v = p.get(k);
            if (v == null || v.isEmpty()) return true;
        }
        return false;
    }

    private int paidYuan(String user) {
        int fen = 0;
        for (Order o : orders.values()) {
            if (o.paid && o.user.equals(user)) fen += o.money;
        }
        return fen / 100;
    }

    /** code 0 pay; 2 real-name first (authenticate 1 may skip, 2 must); 3 anti-addiction (1 reminder, 2 limit reached). */
    private synchronized String chargeAuthenticate(Map<String, String> p) {
        if (missing(p, "plat_user_name", "game_id", "channel_id", "ticket")) return json("code", -2, "message", "参数缺失");
        ObvifenAccounts.Account acct = server.obvifen.find(p.get("plat_user_name"));
        if (acct == null) return json("code", -1, "message", "用户不存在");
        if (acct.realName == null && acct.authenticate != 0) return json("code", 2, "message", "请先实名认证", "authenticate", acct.authenticate);
        Integer limit = limits.get(acct.name);
        if (limit != null) return json("code", 3, "message", "防沉迷", "anti_addiction", paidYuan(acct.name) >= limit ? 2 : 1);
        return json("code", 0, "message", "可以充值");
    }

    private synchronized String charge(Map<String, String> p) throws Exception {
        if (missing(p, "ac", "plat_user_name", "game_id", "money", "ticket")) return json("code", -2, "message", "参数缺失");
        ObvifenAccounts.Account acct = server.obvifen.find(p.get("plat_user_name"));
        if (acct == null) return json("code", -1, "message", "用户不存在");
        Order order = new Order();
        order.id = String.valueOf(orders.size() + 1);
        order.user = acct.name;
        order.ac = p.get("ac");
        order.money = Integer.parseInt(p.get("money"));
        if ("szf_charge".equals(order.ac)) {
            // message is the card processor's code: 200 taken, others refused
            if (missing(p, "card_type", "sn", "card_pwd")) return json("code", -1, "message", 917);
            if (!String.valueOf(p.get("cardMoney")).matches("\\d+")) return json("code", -1, "message", 915);
            if (!p.get("card_pwd").equals(goodCards.remove(p.get("sn")))) return json("code", -1, "message", 104);
            order.paid = true;
            orders.put(order.id, order);
            return json("code", 0, "message", 200);
        }
        if (!order.ac.matches("(tenpay|alipay|uppay|weixin)_charge")) return json("code", -1, "message", "未知支付方式");
        orders.put(order.id, order);
        String url = "http://sdk.user.vendor.example/pay/page.php?order_id=" + order.id;
        return json("code", 0, "message", json("url", url));
    }

    /** The pay page: shows the order, then forwards to itself with pay_result, which the SDK's web view reads. */
    private synchronized String payPage(Map<String, String> p) {
        Order order = orders.get(p.get("order_id"));
        if (order == null) return "<html><body>订单不存在</body></html>";
        String result = p.get("pay_result");
        if (result != null) return "<html><body>" + ("success".equals(result) ? "支付成功" : "支付失败") + "</body></html>";
        String next = "http://sdk.user.vendor.example/pay/page.php?order_id=" + order.id + "&pay_result=" + (order.paid ? "success" : "fail");
        return "<html><head><meta http-equiv=\"refresh\" content=\"1;url=" + next + "\"></head><body>订单 " + order.id
                + "：" + order.money / 100.0 + " 元，" + (order.paid ? "已支付" : "未支付") + "</body></html>";
    }
}
