// Stand-in for the push core's (cn.jiguang) link check, which is not available here: reports a
// message with the time since the check began.
package cn.jiguang.core;

import android.os.SystemClock;

import cn.jiguang.log.Logger;

public class LinkCheck {
    private final long start = SystemClock.elapsedRealtime();

    public void report(String tag, String msg) {
        Logger.info(tag, msg + (SystemClock.elapsedRealtime() - start));
    }
}
