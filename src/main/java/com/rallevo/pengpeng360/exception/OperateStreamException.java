package com.rallevo.pengpeng360.exception;

/**
 * Reading a response stream failed.
 */
public class OperateStreamException extends Exception {
	public OperateStreamException(Throwable cause) {
		super(cause);
	}
}
