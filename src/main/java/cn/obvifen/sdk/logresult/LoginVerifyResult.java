package cn.obvifen.sdk.logresult;

/** 登录验证码请求的结果：resultCode 为 0 时 accVerifyRespResult.vcode 是 Base64 图片。 */
public class LoginVerifyResult {
    public int resultCode;
    public AccVerifyRespResult accVerifyRespResult = new AccVerifyRespResult();

    public static class AccVerifyRespResult {
        public String vcode;
    }
}
