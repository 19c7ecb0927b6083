package com.rallevo.pengpeng360.exception;

/**
 * The server answered with a status other than 200.
 */
public class ServerResponseException extends Exception {
	public ServerResponseException(String message) {
		super(message);
	}
}
