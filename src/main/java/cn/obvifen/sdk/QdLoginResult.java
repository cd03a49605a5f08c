package cn.obvifen.sdk;

/**
 * 登录结果，交给游戏。
 */
public class QdLoginResult {
    public String uid;
    public String userName;
    public String ticket;
    public String time;
    /** 是否已绑定手机 */
    public String isbind;
    /** "1" 表示必须绑定手机 */
    public String ormustbind;

    public QdLoginResult(String uid, String userName, String ticket, String time, String isbind, String ormustbind) {
        this.uid = uid;
        this.userName = userName;
        this.ticket = ticket;
        this.time = time;
        this.isbind = isbind;
        this.ormustbind = ormustbind;
    }
}
