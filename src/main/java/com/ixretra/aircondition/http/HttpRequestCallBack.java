/*
 * Receives the result of execAsync, either the body text (null on failure) or an exception.
 */
package com.ixretra.aircondition.http;

public interface HttpRequestCallBack {

	public void onCallBack(String jsonStrRet);
	
	public void onException(Exception e);
}
