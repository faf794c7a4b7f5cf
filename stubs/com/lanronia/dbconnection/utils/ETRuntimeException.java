package com.lanronia.dbconnection.utils;

/**
 * Stand-in for the product's ETRuntimeException, which can't be had.
 */
public class ETRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ETRuntimeException(String message) {
		super(message);
	}

	public ETRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
