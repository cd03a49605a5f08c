package cn.obvifen.sdk.entity;

/** 游戏登录结果（LoginActivity 只声明了这一类型的字段）。 */
public class GameLoginResult {
}
