package com.lanronia.ems.connection.authentication;

/**
 * Stand-in for the product's AuthenticationAbortedException, which can't be had: the user gave no
 * credentials.
 */
public class AuthenticationAbortedException extends Exception {

	private static final long serialVersionUID = 1L;

	public AuthenticationAbortedException(String message) {
		super(message);
	}
}
