package cn.obvifen.sdk.logresult;

/** Result of the login captcha request: when resultCode is 0, accVerifyRespResult.vcode is a Base64 image. */
public class LoginVerifyResult {
    public int resultCode;
    /**
     * Created up front so that vcode can be set without a null check.
     */
    public AccVerifyRespResult accVerifyRespResult = new AccVerifyRespResult();

    public static class AccVerifyRespResult {
        public String vcode;
    }
}
