package cn.obvifen.sdk;

/**
 * 登录、绑定手机、实名认证的回调。<br>
 * 0 登录成功；-2 退出登录；11 绑定成功（或无需绑定）；12 绑定失败；13 实名认证页关闭。
 */
public interface QdLoginCallback {
    void callback(int code, String message, QdLoginResult result);
}
