package cn.obvifen.sdk;

/**
 * 渠道开关查询的回调，result 不为 null。
 */
public interface QdJudgeCallback {
    void callback(int code, QdChannelSwitchResult result);
}
