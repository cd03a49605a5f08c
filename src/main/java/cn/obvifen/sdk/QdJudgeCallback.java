package cn.obvifen.sdk;

/**
 * Callback of the channel switch query; result is never null.
 */
public interface QdJudgeCallback {
    /**
     * code is 0 on success and -1 when no reply could be read; the callback runs on the main
     * thread.
     */
    void callback(int code, QdChannelSwitchResult result);
}
