package cn.obvifen.sdk;

/**
 * Callback of login, phone binding and real-name verification.<br>
 * 0 logged in; -2 logged out; 11 bound (or no binding needed); 12 binding failed; 13 real-name verification page closed.
 */
public interface QdLoginCallback {
    void callback(int code, String message, QdLoginResult result);
}
