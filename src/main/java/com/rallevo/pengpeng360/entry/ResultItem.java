package com.rallevo.pengpeng360.entry;

/**
 * A server answer: result 0 means success, any other value comes with msg.
 */
public class ResultItem {
	public int result;
	public String msg;

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}
}
