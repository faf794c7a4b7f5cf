/*
 * Supplies localized UI and error strings for this package. When the class loads, each public
 * static String field is filled from the messages bundle entry whose key matches the field name.
 */
package com.lanronia.connection.utils.resolution;

import org.eclipse.osgi.util.NLS;

public final class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.lanronia.connection.utils.resolution.messages"; //$NON-NLS-1$

	/**
	 * Private so the class is used only through its static fields.
	 */
	private Messages() {}

	public static String AuthenticationCallbackFactory_INVALID_AUTH_TYPE_MESSAGE;
	public static String AuthenticationDialog_CONNECTION_FAILED_LABEL;
	public static String DefaultChangeAuthenticationCallback_AUTHENTICATE_JOB_LABEL;
	public static String AuthenticationDialog_AUTHENTICATION_DIALOG_TITLE;
	public static String DefaultChangeAuthenticationCallback_AUTHENTICATION_CANCELLED_EXCEPTION;
	public static String DefaultChangeAuthenticationCallback_REFRESH_EXPLORER_JOB;
	public static String ConnectionUtil_FailedAquireLicense;
	public static String SecurityParametersPage_2;
	public static String SecurityParametersPage_4;
	public static String SecurityParametersPage_6;
	public static String SecurityParametersPage_10;
	public static String SecurityParametersPage_11;

	static {
		// Runs once at class load. It assigns each field from the bundle before any field can be
		// read.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
