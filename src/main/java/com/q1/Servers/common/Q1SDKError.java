/*
 * Holds an error code and message; the no-argument form gives code -1 and an empty message.
 */
package com.q1.Servers.common;

/**
 * 错误信息的类
 * 
 */
public class Q1SDKError {
	private int m_code;			//错误码
	private String m_message;	//错误信息
	
	public Q1SDKError(){
		m_code = -1;
		m_message = "";
	}
	public Q1SDKError(String message,int code){
		m_code = code;
		m_message = message;
	}
	public int getCode() {
		return m_code;
	}
	public String getMessage() {
		return m_message;
	}
}
