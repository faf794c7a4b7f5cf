package com.lanronia.connection.utils.resolution;

import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.ems.connection.authentication.IAuthenticationCallback;
import com.lanronia.ems.connection.authentication.IAuthenticationDescriptor;

/**
 * An implementation of IAuthenticationCallback that should not result in dialog
 * popups. Useful for non-interactive processes.
 */
class DefaultHeadlessAuthenticationCallback implements IAuthenticationCallback {

	/**
	 * Only one retry is recommended, because this callback never prompts for new credentials.
	 */
	private static final int P_NUM_RETRY_ATTEMPTS = 1;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanronia.ems.connection.authentication.IAuthenticationCallback
	 * #invalidateAuthenticationDescriptor
	 * (com.lanronia.dbconnection.ServerIdentifier)
	 */
	public void invalidateAuthenticationDescriptor( ServerIdentifier serverId ) {
		// no-op on invalidation
		return;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanronia.ems.connection.authentication.IAuthenticationCallback
	 * #resolveAuthenticationDescriptor
	 * (com.lanronia.dbconnection.ServerIdentifier, java.lang.Throwable)
	 */
	public IAuthenticationDescriptor resolveAuthenticationDescriptor( ServerIdentifier serverId, Throwable cause ) {
		// Builds a descriptor from the server's currently stored values without asking the user,
		// and ignores cause.
		return new DefaultChangeAuthenticationDescriptor(serverId);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanronia.ems.connection.authentication.IAuthenticationCallback
	 * #getRecommendedRetryCount()
	 */
	public int getRecommendedRetryCount() {
		return P_NUM_RETRY_ATTEMPTS;
	}

}
