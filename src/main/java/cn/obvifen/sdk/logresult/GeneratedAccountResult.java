package cn.obvifen.sdk.logresult;

/** Result of the auto-generated account request (the register pages only declare task fields with it as result). */
public class GeneratedAccountResult {
}
