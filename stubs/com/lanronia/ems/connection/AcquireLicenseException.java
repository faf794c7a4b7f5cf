package com.lanronia.ems.connection;

/**
 * Stand-in for the product's AcquireLicenseException, which can't be had: no licence was granted.
 */
public class AcquireLicenseException extends Exception {

	private static final long serialVersionUID = 1L;

	public AcquireLicenseException(String message) {
		super(message);
	}
}
