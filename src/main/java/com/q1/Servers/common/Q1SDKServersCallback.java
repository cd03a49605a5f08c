/*
 * Carries an SDK result to a callback: a return code (1 by default), a message, a bind flag and,
 * from the login constructor, the pid, user id, session and account. SaveData writes the account
 * and the session to the shared UserInfoStore, each only when it is non-empty.
 */
package com.q1.Servers.common;

import com.q1.platform.UserInfoStore;

/**
 * SDK回调返回的实体类
 * 
 */
public class Q1SDKServersCallback {
	private int m_code = 1;			//返回码
	private String m_message = "";	//错误信息
	private int m_canbind;	//是否可以绑定账号
    private int m_pid;
    private int m_user;
    private String m_session = "";
    private String m_userName;
    private String m_password;
    private String m_payMesg;
	
    public Q1SDKServersCallback(){
    	m_code = 1;
    	m_message = "";
        m_canbind = 0;
    	m_pid = 0;
        m_user = 0;
        m_session = "";
    }
	/**
	 * Fields not set here keep their initializers: session empty, and pid, user and bind flag 0.
	 */
	public Q1SDKServersCallback(int code,String message){
		m_code = code;
		m_message = message;
	}
	
	public Q1SDKServersCallback(int code,String message,int canBind){
		m_code = code;
		m_message = message;
        m_canbind = canBind;
	}

    //登录返回
    public Q1SDKServersCallback(int code,String message,int pid,int user,String session,String userName,String password){
        m_code = code;
        m_message = message;
        m_pid = pid;
        m_user = user;
        m_session = session;
        m_userName = userName;
        m_password = password;
    }
    
    public String GetSession(){
    	return m_session;
    }
    
    public void SaveData(){
    	if(!m_userName.equals("")){
        	UserInfoStore.getInstance().saveAccount(m_userName, m_password);
    	}
    	
    	if(!m_session.equals("")){
        	// Saving the session also stamps the current time, which Q1SDKLogin compares with its
        	// expiry to choose auto-login.
        	UserInfoStore.getInstance().saveLoginSession(m_session,m_user);
    	}
    }
	public int getCanBind() {
		return m_canbind;
	}
	
    public int getCode() {
        return m_code;
    }
    public String getMessage() {
        return m_message;
    }

    public int getPid(){return m_pid;}
}
