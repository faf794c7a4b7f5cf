package com.lanronia.ems.connection;

/**
 * Stand-in for the product's SystemConnectionUtil, which can't be had.
 */
public final class SystemConnectionUtil {

	private SystemConnectionUtil() {
	}

	/**
	 * @param cause why a connection failed
	 * @return the message of the innermost cause, or its class's name when it has none
	 */
	public static String getConnectionFailedMessage(Throwable cause) {
		Throwable root = cause;
		while (root.getCause() != null) {
			root = root.getCause();
		}
		String message = root.getLocalizedMessage();
		return message == null ? root.getClass().getName() : message;
	}
}
