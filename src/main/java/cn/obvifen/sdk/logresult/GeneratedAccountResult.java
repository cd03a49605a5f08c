package cn.obvifen.sdk.logresult;

/** 自动生成账号请求的结果（各注册页只声明了以它为结果的任务字段）。 */
public class GeneratedAccountResult {
}
