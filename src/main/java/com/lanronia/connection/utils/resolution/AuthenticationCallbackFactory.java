package com.lanronia.connection.utils.resolution;

import com.lanronia.change.common.application.ApplicationUtils;
import com.lanronia.dbconnection.utils.ETRuntimeException;
import com.lanronia.ems.connection.authentication.IAuthenticationCallback;

/**
 * 
 *Creates and returns an authentication callback
 */
public final class AuthenticationCallbackFactory {
	/**
	 * This enum is to help parameterize which type of authentication callback should created.
	 */
	public enum AuthenticationType {
		/** The callback to display an authentication dialog when data requires authentication */
		VIEW, 
		/** A callback to display no dialog and return valid authentication information */
		HEADLESS,
		/** A default authentication callback. */
		DEFAULT};
	
	/**
	 * Static factory only; no instances.
	 */
	private AuthenticationCallbackFactory() {
		
	}
	
	/**
	 * Returns an authentication callback of the given type specified by <code>AuthenticationType</code>.
	 * @param type the type of authentication callback to create
	 * @return an authentication callback instance
	 */
	public static IAuthenticationCallback createAuthenticationCallback(AuthenticationType type) {
		
		// DEFAULT is resolved by application mode: the GUI gets the dialog-based callback and the
		// command line gets the headless one.
		if(type == AuthenticationType.VIEW || (type == AuthenticationType.DEFAULT && !ApplicationUtils.isCommandlineApplication())){
			return new DefaultChangeAuthenticationCallback();
		}
		
		if(type == AuthenticationType.HEADLESS || (type == AuthenticationType.DEFAULT && ApplicationUtils.isCommandlineApplication())){
			return new DefaultHeadlessAuthenticationCallback();
		}
		
		// A null type passes both checks and ends here.
		throw new ETRuntimeException(Messages.bind(Messages.AuthenticationCallbackFactory_INVALID_AUTH_TYPE_MESSAGE, new Object[]{type}));
	}
}
