package cn.obvifen.sdk;

/**
 * Result of the channel switch query.
 */
public class QdChannelSwitchResult {
    /** Log upload switch, "1" means on */
    public String openlog_flags = "";
}
