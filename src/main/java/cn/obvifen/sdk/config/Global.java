package cn.obvifen.sdk.config;

/** 全局开关：QQ、新浪第三方登录（应用未集成这两个登录 SDK，均关闭）。 */
public class Global {
    public static boolean QQ_LOGIN_ENABLE = false;
    public static boolean SINA_LOGIN_ENABLE = false;
}
