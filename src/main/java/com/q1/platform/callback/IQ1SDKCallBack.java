/*
 * Receives a server request's outcome: a response object through onResponse, or an error through
 * onErrorResponse.
 */
package com.q1.platform.callback;

import com.q1.Servers.common.Q1SDKError;
import com.q1.Servers.common.Q1SDKServersCallback;

public interface IQ1SDKCallBack {
	public void onResponse(Q1SDKServersCallback response);
	public void onErrorResponse(Q1SDKError error);
}
