package cn.obvifen.sdk.config;

/** Global switches: QQ and Sina third-party login (both off; the app has neither login SDK). */
public class Global {
    /**
     * These are static and not final, so they can be changed at runtime.
     */
    public static boolean QQ_LOGIN_ENABLE = false;
    public static boolean SINA_LOGIN_ENABLE = false;
}
