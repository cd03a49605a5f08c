package cn.obvifen.sdk;

/**
 * Login result, handed to the game.
 */
public class QdLoginResult {
    public String uid;
    public String userName;
    public String ticket;
    public String time;
    /** Whether a phone is bound */
    public String isbind;
    /** "1" means a phone must be bound */
    public String ormustbind;

    /**
     * Values are stored as passed, null included; the flags are Strings, so compare them as text
     * such as "1".
     */
    public QdLoginResult(String uid, String userName, String ticket, String time, String isbind, String ormustbind) {
        this.uid = uid;
        this.userName = userName;
        this.ticket = ticket;
        this.time = time;
        this.isbind = isbind;
        this.ormustbind = ormustbind;
    }
}
