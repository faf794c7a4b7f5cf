package com.lanronia.dbconnection.manager;

/**
 * Stand-in for the product's DuplicateNameException, which can't be had: another saved data source
 * has the same name.
 */
public class DuplicateNameException extends Exception {

	private static final long serialVersionUID = 1L;

	public DuplicateNameException(String message) {
		super(message);
	}
}
