// Stand-in for the push core's (cn.jiguang) status, which is not available here: how far the
// core has got, "none", then "inited" (JCoreInterface.init) and "ready" (CoreSetup.setup).
package cn.jiguang.base;

public class CoreStatus {
    public static volatile String status = "none";
}
