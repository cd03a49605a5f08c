package cn.obvifen.sdk;

/**
 * 渠道开关查询结果。
 */
public class QdChannelSwitchResult {
    /** 日志上传开关，"1" 为开 */
    public String openlog_flags = "";
}
