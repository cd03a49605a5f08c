package cn.obvifen.sdk.entity;

/** Game login result (LoginActivity only declares a field of this type). */
public class GameLoginResult {
}
