package com.lanronia.ems.connection.authentication;

import com.lanronia.dbconnection.ServerIdentifier;

/**
 * Stand-in for the product's IAuthenticationCallback, which can't be had: the connection framework
 * asks it for a data source's credentials.
 */
public interface IAuthenticationCallback {

	IAuthenticationDescriptor resolveAuthenticationDescriptor(ServerIdentifier serverId, Throwable cause) throws AuthenticationAbortedException;

	void invalidateAuthenticationDescriptor(ServerIdentifier serverId);

	int getRecommendedRetryCount();
}
